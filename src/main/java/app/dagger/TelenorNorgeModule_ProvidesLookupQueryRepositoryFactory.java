/*
 * Supplies a LookupQueryRepository on demand by resolving four dependencies through their
 * providers and handing them to the TelenorNorgeModule method that builds the repository. The
 * constructor and create only store the module and the providers, and nothing is resolved until
 * get runs. Each get call asks every provider again, so whether the dependencies and the result
 * are shared or new depends on how those providers and the module behave.
 */
package app.dagger;

import app.domain.LookupDomainConverter;
import app.net.RestServiceTelenorNorge;
import app.repository.LookupQueryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.repository.DeviceRepository;

public final class TelenorNorgeModule_ProvidesLookupQueryRepositoryFactory implements Factory<LookupQueryRepository> {
  /**
   * Module whose providesLookupQueryRepository method does the actual construction; the same
   * instance is used for every call to get.
   */
  private final TelenorNorgeModule module;

  private final Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<LookupDomainConverter> lookupDomainConverterProvider;

  public TelenorNorgeModule_ProvidesLookupQueryRepositoryFactory(TelenorNorgeModule module,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<LookupDomainConverter> lookupDomainConverterProvider) {
    this.module = module;
    this.restServiceTelenorNorgeProvider = restServiceTelenorNorgeProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.lookupDomainConverterProvider = lookupDomainConverterProvider;
  }

  @Override
  public LookupQueryRepository get() {
    // Providers are queried left to right in argument order: REST service, sync settings store,
    // device repository, then converter. An exception from any one of them stops the chain before
    // the module is called.
    return providesLookupQueryRepository(module, restServiceTelenorNorgeProvider.get(), syncSettingsDataStoreProvider.get(), deviceRepositoryProvider.get(), lookupDomainConverterProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLookupQueryRepositoryFactory create(
      TelenorNorgeModule module, Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<LookupDomainConverter> lookupDomainConverterProvider) {
    return new TelenorNorgeModule_ProvidesLookupQueryRepositoryFactory(module, restServiceTelenorNorgeProvider, syncSettingsDataStoreProvider, deviceRepositoryProvider, lookupDomainConverterProvider);
  }

  public static LookupQueryRepository providesLookupQueryRepository(TelenorNorgeModule instance,
      RestServiceTelenorNorge restServiceTelenorNorge,
      SyncSettingsDataStore syncSettingsDataStore, DeviceRepository deviceRepository,
      LookupDomainConverter lookupDomainConverter) {
    // Static entry point for callers that already hold the four dependencies. A null result from
    // the module is rejected with a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providesLookupQueryRepository(restServiceTelenorNorge, syncSettingsDataStore, deviceRepository, lookupDomainConverter));
  }
}
