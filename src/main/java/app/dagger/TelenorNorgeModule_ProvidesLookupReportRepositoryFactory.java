/*
 * Supplies a LookupReportRepository by resolving an Android Context, the REST service, the sync
 * settings store and the device repository through providers and passing them to
 * TelenorNorgeModule.providesLookupReportRepository. The constructor and create only store
 * references. Resolution happens in get, and all four providers are consulted again on each call.
 */
package app.dagger;

import android.content.Context;

import app.net.RestServiceTelenorNorge;
import app.repository.LookupReportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.repository.DeviceRepository;

public final class TelenorNorgeModule_ProvidesLookupReportRepositoryFactory implements Factory<LookupReportRepository> {
  /**
   * Holds the module that builds the repository; the same instance is shared by every get call.
   */
  private final TelenorNorgeModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public TelenorNorgeModule_ProvidesLookupReportRepositoryFactory(TelenorNorgeModule module,
      Provider<Context> contextProvider,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restServiceTelenorNorgeProvider = restServiceTelenorNorgeProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public LookupReportRepository get() {
    // Here the Context comes first, and the providers are called in this argument order. Each call
    // of get queries all four again, so no repository is cached in this factory.
    return providesLookupReportRepository(module, contextProvider.get(), restServiceTelenorNorgeProvider.get(), syncSettingsDataStoreProvider.get(), deviceRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLookupReportRepositoryFactory create(
      TelenorNorgeModule module, Provider<Context> contextProvider,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new TelenorNorgeModule_ProvidesLookupReportRepositoryFactory(module, contextProvider, restServiceTelenorNorgeProvider, syncSettingsDataStoreProvider, deviceRepositoryProvider);
  }

  public static LookupReportRepository providesLookupReportRepository(TelenorNorgeModule instance,
      Context context, RestServiceTelenorNorge restServiceTelenorNorge,
      SyncSettingsDataStore syncSettingsDataStore, DeviceRepository deviceRepository) {
    // Checks the module's result for null and throws a NullPointerException rather than hand a
    // null repository to the dependency graph.
    return Preconditions.checkNotNullFromProvides(instance.providesLookupReportRepository(context, restServiceTelenorNorge, syncSettingsDataStore, deviceRepository));
  }
}
