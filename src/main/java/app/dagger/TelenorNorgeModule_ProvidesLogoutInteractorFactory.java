/*
 * Assembles a LogoutInteractor from nine dependencies that TelenorNorgeModule combines: an
 * executor, the sync and connect settings stores, a device repository, a ConnectApiManager, an
 * auto-sync updater, an account manager service, a contact-change worker scheduler and an event
 * tracker. The constructor sets one final provider field per dependency. get resolves all nine and
 * passes them, with the module, to the static providesLogoutInteractor, which calls the module
 * method and rejects a null result. Parameter order is the same in the constructor, create, get
 * and the helper, and every parameter has a distinct type, so swapping two of them fails to
 * compile instead of wiring the wrong dependency.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * As a Dagger Factory, this class is asked through get whenever a LogoutInteractor is needed. It
 * keeps no built interactor between calls.
 */
public final class TelenorNorgeModule_ProvidesLogoutInteractorFactory implements Factory<LogoutInteractor> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<KotlinExecutor> kotlinExecutorProvider;

  private final javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final javax.inject.Provider<DeviceRepository> deviceRepositoryProvider;

  private final javax.inject.Provider<ConnectSettingsStore> connectSettingsStoreProvider;

  private final javax.inject.Provider<ConnectApiManager> connectApiManagerProvider;

  private final javax.inject.Provider<UpdateAutoSyncInteractor> updateAutoSyncInteractorProvider;

  private final javax.inject.Provider<AccountManagerService> accountManagerServiceProvider;

  private final javax.inject.Provider<ContactChangeWorkerScheduler> contactChangeWorkerSchedulerProvider;

  private final javax.inject.Provider<EventTracker> eventTrackerProvider;

  /**
   * Only stores the providers and resolves none of them, so building the factory creates no
   * dependency. A null provider is not noticed until get dereferences it.
   */
  public TelenorNorgeModule_ProvidesLogoutInteractorFactory(TelenorNorgeModule module,
      javax.inject.Provider<KotlinExecutor> kotlinExecutorProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      javax.inject.Provider<DeviceRepository> deviceRepositoryProvider,
      javax.inject.Provider<ConnectSettingsStore> connectSettingsStoreProvider,
      javax.inject.Provider<ConnectApiManager> connectApiManagerProvider,
      javax.inject.Provider<UpdateAutoSyncInteractor> updateAutoSyncInteractorProvider,
      javax.inject.Provider<AccountManagerService> accountManagerServiceProvider,
      javax.inject.Provider<ContactChangeWorkerScheduler> contactChangeWorkerSchedulerProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.kotlinExecutorProvider = kotlinExecutorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.connectSettingsStoreProvider = connectSettingsStoreProvider;
    this.connectApiManagerProvider = connectApiManagerProvider;
    this.updateAutoSyncInteractorProvider = updateAutoSyncInteractorProvider;
    this.accountManagerServiceProvider = accountManagerServiceProvider;
    this.contactChangeWorkerSchedulerProvider = contactChangeWorkerSchedulerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public LogoutInteractor get() {
    // All nine providers are resolved before the module method runs, in argument order from the
    // executor to the event tracker. If one throws, the later providers are never asked and no
    // interactor is built. For example, a failure in the ConnectApiManager provider leaves the
    // auto-sync, account manager, scheduler and tracker providers untouched.
    return providesLogoutInteractor(module, kotlinExecutorProvider.get(), syncSettingsDataStoreProvider.get(), deviceRepositoryProvider.get(), connectSettingsStoreProvider.get(), connectApiManagerProvider.get(), updateAutoSyncInteractorProvider.get(), accountManagerServiceProvider.get(), contactChangeWorkerSchedulerProvider.get(), eventTrackerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLogoutInteractorFactory create(TelenorNorgeModule module,
      javax.inject.Provider<KotlinExecutor> kotlinExecutorProvider,
      javax.inject.Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      javax.inject.Provider<DeviceRepository> deviceRepositoryProvider,
      javax.inject.Provider<ConnectSettingsStore> connectSettingsStoreProvider,
      javax.inject.Provider<ConnectApiManager> connectApiManagerProvider,
      javax.inject.Provider<UpdateAutoSyncInteractor> updateAutoSyncInteractorProvider,
      javax.inject.Provider<AccountManagerService> accountManagerServiceProvider,
      javax.inject.Provider<ContactChangeWorkerScheduler> contactChangeWorkerSchedulerProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    // Passes its ten arguments to the constructor in the same order and does nothing else.
    return new TelenorNorgeModule_ProvidesLogoutInteractorFactory(module, kotlinExecutorProvider, syncSettingsDataStoreProvider, deviceRepositoryProvider, connectSettingsStoreProvider, connectApiManagerProvider, updateAutoSyncInteractorProvider, accountManagerServiceProvider, contactChangeWorkerSchedulerProvider, eventTrackerProvider);
  }

  public static LogoutInteractor providesLogoutInteractor(TelenorNorgeModule instance,
      KotlinExecutor kotlinExecutor, SyncSettingsDataStore syncSettingsDataStore,
      DeviceRepository deviceRepository, ConnectSettingsStore connectSettingsStore,
      ConnectApiManager connectApiManager, UpdateAutoSyncInteractor updateAutoSyncInteractor,
      AccountManagerService accountManagerService,
      ContactChangeWorkerScheduler contactChangeWorkerScheduler, EventTracker eventTracker) {
    // checkNotNullFromProvides returns the interactor unchanged, or throws a NullPointerException
    // if the module method returned null, so get never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.providesLogoutInteractor(kotlinExecutor, syncSettingsDataStore, deviceRepository, connectSettingsStore, connectApiManager, updateAutoSyncInteractor, accountManagerService, contactChangeWorkerScheduler, eventTracker));
  }
}
