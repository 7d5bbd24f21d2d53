/*
 * Declares a Hilt entry point whose inject methods fill the injected fields of objects built
 * outside Dagger, and whose other methods hand out singleton-graph bindings to code that cannot
 * receive them by injection.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import androidx.work.WorkerFactory;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import se.melterel.contactsync.account.SynchronizationAuthenticatorService;
import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.facade.FirebaseFacade;
import se.melterel.contactsync.firebase.FirebaseJobService;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService;
import se.melterel.contactsync.logbackup.LogFileService;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver;
import se.melterel.contactsync.sync.service.ContactSyncService;
import se.melterel.contactsync.sync.service.SyncResultTextService;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * Exposes the sync library's dependencies and injects its Android components: a Hilt entry point
 * of the application's singleton component, which {@code SyncApplication.getSyncLibraryComponent()}
 * returns.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface SyncLibraryComponent {

    void inject(ContactSyncService contactSyncService);
    void inject(SynchronizationAuthenticatorService synchronizationAuthenticatorService);
    void inject(MappingCleanupService mappingCleanupService);
    void inject(MyFirebaseMessagingService myFirebaseMessagingService);
    void inject(BasicMaintenanceReceiver basicMaintenanceReceiver);
    void inject(LogFileService logFileService);
    void inject(FirebaseJobService firebaseJobService);

    /**
     * Each of these methods resolves its type from the singleton graph on every call. Whether the
     * same instance comes back depends on its binding's scope, and a type with no binding fails
     * the Hilt build rather than returning null.
     */
    Application context();
    SyncSettingsDataStore syncSettingsDataStore();
    SyncStatusService syncStatusService();
    SyncWorkScheduler syncWorkScheduler();
    AccountManagerService accountManagerService();
    UpdateAutoSyncInteractor updateAutoSyncInteractor();
    LogoutPresenter logoutPresenter();
    EventTracker eventTracker();
    ConstantsProvider constantsProvider();
    FirebaseFacade firebaseFacade();
    /**
     * Returns the bound WorkerFactory, the type WorkManager uses to construct Worker instances.
     */
    WorkerFactory workerFactory();
    SyncResultTextService syncResultTextService();
    DeviceRepository deviceRepository();
}
