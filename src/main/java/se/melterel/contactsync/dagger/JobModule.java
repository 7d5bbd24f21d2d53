/*
 * Hilt module in the singleton component that builds the factories for the sync, contact-change,
 * maintenance, log and notification workers, and the schedulers for their work. Every provider is
 * @Singleton, so each object is built once and shared. For example, the AutoSyncService built here
 * is the one injected into providesSyncWorkerFactory. Schedulers need only the Context, while
 * worker factories receive the services they are built with. Building the log scheduler also hands
 * it to the root logger's upload appender.
 */
package se.melterel.contactsync.dagger;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import android.content.Context;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.log.UploadClientLogAppender;
import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.notification.AppNotificationPayloadManager;
import se.melterel.contactsync.notification.AppNotificationScheduler;
import se.melterel.contactsync.notification.AppNotificationWorkerFactory;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.maintenance.PackageReplacedMaintanenceService;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;
import se.melterel.contactsync.sync.notification.NotificationService;
import se.melterel.contactsync.sync.service.AutoSyncService;
import se.melterel.contactsync.sync.service.BuildVersionProvider;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.service.SyncThreadService;
import se.melterel.contactsync.sync.work.ContactChangeWorkerFactory;
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler;
import se.melterel.contactsync.sync.work.LogWorkScheduler;
import se.melterel.contactsync.sync.work.LogWorkerFactory;
import se.melterel.contactsync.sync.work.MaintenanceWorkScheduler;
import se.melterel.contactsync.sync.work.MaintenanceWorkerFactory;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;
import se.melterel.contactsync.sync.work.SyncWorkerFactory;
import se.melterel.contactsync.usecase.CheckContactChangesUseCase;

/**
 * Dagger module providing worker and work scheduler dependencies.
 */
@dagger.Module
@InstallIn(SingletonComponent.class)
public class JobModule {

    @Singleton
    @Provides
    AutoSyncService providesAutoSyncService(SyncThreadService syncThreadService, CheckSyncBlockedInteractor checkSyncBlockedInteractor, PermissionInterface permissions, BatteryOptimizationRepository batteryOptimizationRepository, EventTracker eventTracker, BuildVersionProvider buildVersionProvider) {
        return new AutoSyncService(syncThreadService, checkSyncBlockedInteractor, permissions, batteryOptimizationRepository, eventTracker, buildVersionProvider);
    }

    @Singleton
    @Provides
    LogWorkScheduler providesClientLogWorkScheduler(Context context) {
        LogWorkScheduler logWorkScheduler = new LogWorkScheduler(context);
        // Casting the SLF4J logger to the Logback class requires Logback to be the bound SLF4J
        // backend; with any other backend the cast throws ClassCastException.
        Logger rootLogger = (Logger) LoggerFactory
                .getLogger("ROOT");
        // The appender is looked up by its configured name. When none exists, or it has another
        // type, the instanceof check fails and the scheduler is returned without being handed to
        // any appender.
        Appender<ILoggingEvent> uploadClientLogAppender = rootLogger.getAppender("upload-client-log-appender");
        if (uploadClientLogAppender instanceof UploadClientLogAppender) {
            ((UploadClientLogAppender) uploadClientLogAppender).setClientLogWorkScheduler(logWorkScheduler);
        }

        return logWorkScheduler;
    }

    @Singleton
    @Provides
    LogWorkerFactory providesLogWorkerFactory(Context context, SyncSettingsDataStore syncSettingsDataStore, MobicalRepository mobicalRepository, EventTracker eventTracker) {
        // The directory path is built by appending to the files directory, so for a files
        // directory /x/files the factory receives /x/files/logs/ with the trailing slash.
        return new LogWorkerFactory(syncSettingsDataStore, mobicalRepository,
                new File(context.getFilesDir().getAbsolutePath() + "/logs/"));
    }

    @Singleton
    @Provides
    ContactChangeWorkerScheduler providesContactChangeWorkerScheduler(Context context) {
        return new ContactChangeWorkerScheduler(context);
    }

    @Singleton
    @Provides
    ContactChangeWorkerFactory providesContactChangeWorkerFactory(SyncSettingsDataStore syncSettingsDataStore, CheckContactChangesUseCase checkContactChangesUseCase) {
        return new ContactChangeWorkerFactory(syncSettingsDataStore, checkContactChangesUseCase);
    }

    @Singleton
    @Provides
    MaintenanceWorkScheduler providesMaintenanceWorkScheduler(Context context) {
        return new MaintenanceWorkScheduler(context);
    }

    @Singleton
    @Provides
    MaintenanceWorkerFactory providesMaintenanceWorkerFactory(SyncLibraryMaintenance syncLibraryMaintenance, PackageReplacedMaintanenceService packageReplacedMaintanenceService) {
        return new MaintenanceWorkerFactory(syncLibraryMaintenance, packageReplacedMaintanenceService);
    }

    @Singleton
    @Provides
    SyncWorkScheduler providesSyncWorkScheduler(Context context) {
        // Like the other schedulers, it is built from the Context alone and kept as one instance.
        return new SyncWorkScheduler(context);
    }

    @Singleton
    @Provides
    SyncWorkerFactory providesSyncWorkerFactory(AutoSyncService autoSyncService, AppNotificationManager appNotificationManager, AppNotificationPayloadManager appNotificationPayloadManager, NotificationService notificationService, SyncStatusService syncStatusService, EventTracker eventTracker) {
        // Takes the singleton AutoSyncService and SyncStatusService, so the factory shares those
        // instances with the rest of the graph.
        return new SyncWorkerFactory(autoSyncService, appNotificationManager, appNotificationPayloadManager, notificationService, syncStatusService, eventTracker);
    }

    @Singleton
    @Provides
    AppNotificationWorkerFactory providesAppNotificationWorkerFactory(AppNotificationManager appNotificationManager, AppNotificationScheduler appNotificationScheduler) {
        return new AppNotificationWorkerFactory(appNotificationManager, appNotificationScheduler);
    }

}
