/*
 * Supplies a LookupCallStatusRepository that TelenorNorgeModule builds from a Context, a
 * RestServiceTelenorNorge, a SyncSettingsDataStore, a DeviceRepository, a CurrentCallRepository
 * and an EventTracker. The constructor and create only store the module and the six providers. get
 * resolves them and forwards the values, with the module, to the static helper, which calls the
 * module method and throws a NullPointerException on a null return. No built repository is held,
 * so repeated get calls each go back to the module.
 */
package app.dagger;

import android.content.Context;

import app.net.RestServiceTelenorNorge;
import app.repository.CurrentCallRepository;
import app.repository.LookupCallStatusRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.repository.DeviceRepository;

/**
 * All six dependency types differ, so swapping an argument between create, the constructor, get
 * and the helper is a compile error rather than a silent miswiring.
 */
public final class TelenorNorgeModule_ProvidesLookupCallStatusRepositoryFactory implements Factory<LookupCallStatusRepository> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<RestServiceTelenorNorge> restServiceTelenorProvider;

  private final javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final javax.inject.Provider<DeviceRepository> deviceRepositoryProvider;

  private final javax.inject.Provider<CurrentCallRepository> currentCallRepositoryProvider;

  private final javax.inject.Provider<EventTracker> eventTrackerProvider;

  public TelenorNorgeModule_ProvidesLookupCallStatusRepositoryFactory(TelenorNorgeModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<RestServiceTelenorNorge> restServiceTelenorProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      javax.inject.Provider<DeviceRepository> deviceRepositoryProvider,
      javax.inject.Provider<CurrentCallRepository> currentCallRepositoryProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restServiceTelenorProvider = restServiceTelenorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.currentCallRepositoryProvider = currentCallRepositoryProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public LookupCallStatusRepository get() {
    // Providers are resolved left to right, from the context to the event tracker. For example, if
    // the device repository provider throws, the current-call repository and event tracker
    // providers are never asked and the module method is not called.
    return providesLookupCallStatusRepository(module, contextProvider.get(), restServiceTelenorProvider.get(), syncSettingsDataStoreProvider.get(), deviceRepositoryProvider.get(), currentCallRepositoryProvider.get(), eventTrackerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLookupCallStatusRepositoryFactory create(
      TelenorNorgeModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<RestServiceTelenorNorge> restServiceTelenorProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      javax.inject.Provider<DeviceRepository> deviceRepositoryProvider,
      javax.inject.Provider<CurrentCallRepository> currentCallRepositoryProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    // Forwards all seven arguments to the constructor unchanged and checks none of them for null.
    return new TelenorNorgeModule_ProvidesLookupCallStatusRepositoryFactory(module, contextProvider, restServiceTelenorProvider, syncSettingsDataStoreProvider, deviceRepositoryProvider, currentCallRepositoryProvider, eventTrackerProvider);
  }

  public static LookupCallStatusRepository providesLookupCallStatusRepository(
      TelenorNorgeModule instance, Context context, RestServiceTelenorNorge restServiceTelenor,
      SyncSettingsDataStore syncSettingsDataStore, DeviceRepository deviceRepository,
      CurrentCallRepository currentCallRepository, EventTracker eventTracker) {
    // The only check in the class is on the module's result; the inputs handed to the module are
    // passed through as they are.
    return Preconditions.checkNotNullFromProvides(instance.providesLookupCallStatusRepository(context, restServiceTelenor, syncSettingsDataStore, deviceRepository, currentCallRepository, eventTracker));
  }
}
