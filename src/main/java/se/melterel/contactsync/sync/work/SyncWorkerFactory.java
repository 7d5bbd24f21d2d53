/*
 * Builds SyncWorker for WorkManager with the sync, notification, status and analytics services
 * given at construction. The worker needs these in its constructor, while WorkManager's default
 * creation supplies only a context and parameters. Every worker this factory creates shares the
 * same service instances. As a result, all sync workers observe and reset the same status service.
 * Any other worker class name gets null.
 */
package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.notification.AppNotificationPayloadManager;
import se.melterel.contactsync.sync.notification.NotificationService;
import se.melterel.contactsync.sync.service.AutoSyncService;
import se.melterel.contactsync.sync.service.SyncStatusService;

@SuppressWarnings("PMD.AvoidCatchingGenericException")
public class SyncWorkerFactory extends WorkerFactory {
    private final AutoSyncService autoSyncService;
    private final AppNotificationManager appNotificationManager;
    private final AppNotificationPayloadManager appNotificationPayloadManager;
    private final NotificationService notificationService;
    private final SyncStatusService syncStatusService;
    private final EventTracker mEventTracker;

    public SyncWorkerFactory(
            final AutoSyncService autoSyncService,
            final AppNotificationManager appNotificationManager,
            final AppNotificationPayloadManager appNotificationPayloadManager,
            final NotificationService notificationService,
            final SyncStatusService syncStatusService,
            final EventTracker eventTracker) {
        this.autoSyncService = autoSyncService;
        this.appNotificationManager = appNotificationManager;
        this.appNotificationPayloadManager = appNotificationPayloadManager;
        this.notificationService = notificationService;
        this.syncStatusService = syncStatusService;
        mEventTracker = eventTracker;
    }

    @Override
    public ListenableWorker createWorker(
            @NonNull final Context appContext,
            @NonNull final String workerClassName,
            @NonNull final WorkerParameters workerParameters) {
        // The class name is compared against the fully qualified name that WorkManager stored with
        // the request. SyncWorkScheduler enqueues SyncWorker.class, which produces a matching
        // name.
        if (SyncWorker.class.getName().equals(workerClassName)) {
            return new SyncWorker(appContext, workerParameters,
                    autoSyncService,
                    appNotificationManager,
                    appNotificationPayloadManager,
                    notificationService,
                    syncStatusService,
                    mEventTracker);
        }
        // Null tells WorkManager that this factory does not handle the class, so it falls back to
        // its default creation.
        return null;
    }
}
