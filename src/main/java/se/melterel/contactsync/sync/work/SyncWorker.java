/*
 * Runs one contact sync as a WorkManager job and turns the sync's LiveData progress and status
 * into notification updates and a single worker Result. startWork registers both observers on the
 * calling thread, then hands the precondition checks and sync start to a one-off background
 * thread, because the app-version check blocks. The Result is set there when the sync cannot
 * begin, or later by the status observer when the sync reports a final state. Once the completer
 * is set, later sets are ignored. onStopped aborts the sync and resets the shared status when
 * WorkManager stops the job.
 */
package se.melterel.contactsync.sync.work;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.P;
import static android.os.Build.VERSION_CODES.S;
import static androidx.concurrent.futures.CallbackToFutureAdapter.getFuture;
import static java.lang.Boolean.FALSE;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.lifecycle.Observer;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.notification.AppNotificationPayloadManager;
import se.melterel.contactsync.notification.CoreNotifications;
import se.melterel.contactsync.sync.notification.NotificationService;
import se.melterel.contactsync.sync.service.AutoSyncService;
import se.melterel.contactsync.sync.service.SyncStatus;
import se.melterel.contactsync.sync.service.SyncStatusService;

@SuppressWarnings({"PMD.AvoidCatchingGenericException", "PMD.AvoidRethrowingException"})
public class SyncWorker extends ListenableWorker {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncWorker.class);

    // Only progress values divisible by 5 refresh the notification: 40 and 45 do, while 41 to 44
    // do not.
    private static final int PROGRESS_MODULO_OPERATOR = 5;

    private final EventTracker mEventTracker;
    private final SyncStatusService syncStatusService;
    private final AutoSyncService autoSyncService;

    private final AppNotificationManager appNotificationManager;
    private final AppNotificationPayloadManager appNotificationPayloadManager;
    private final NotificationService notificationService;

    // These are kept in fields so the same instances can be passed to removeObserver, because a
    // fresh lambda would not match.
    private Observer<Integer> syncProgressObserver;
    private Observer<SyncStatus> syncStatusObserver;

    public SyncWorker(@NonNull final Context context,
                      @NonNull final WorkerParameters workerParams,
                      final AutoSyncService autoSyncService,
                      final AppNotificationManager appNotificationManager,
                      final AppNotificationPayloadManager appNotificationPayloadManager,
                      final NotificationService notificationService,
                      final SyncStatusService syncStatusService,
                      final EventTracker eventTracker) {
        super(context, workerParams);
        this.autoSyncService = autoSyncService;
        this.appNotificationManager = appNotificationManager;
        this.appNotificationPayloadManager = appNotificationPayloadManager;
        this.notificationService = notificationService;
        this.syncStatusService = syncStatusService;
        mEventTracker = eventTracker;
    }

    @Override
    public ListenableFuture<Result> startWork() {
        mEventTracker.trackEvent(Events.of(EventType.SYNC_WORKER_STARTED).build());

        // getFuture runs this lambda at once on the calling thread, where observeForever must be
        // called. Both observers are registered before the sync can post any progress or status.
        return getFuture(completer -> {
            logWorkInfoDetails();
            startSyncProgressObserver();
            startSyncStatusObserver(completer);
            // The blocking version check and sync start run on a new single thread. shutdown lets
            // that one task finish and then lets the thread end.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // A stop that arrives before this task runs skips starting the sync.
                if(isStopped()) {
                    return;
                }
                startSync(completer);
            });
            executor.shutdown();

            // The return value only labels the future for debugging, and null sets no label.
            return null;
        });
    }

    @Override
    public void onStopped() {
        super.onStopped();
        final int stopReason;
        // getStopReason exists only from API 31 (S), so older releases log -1.
        if (SDK_INT >= S) {
            stopReason = getStopReason();
        } else {
            stopReason = -1;
        }
        LOGGER.info("Sync worker was stopped with stop reason: {}.", stopReason);
        // The sync is aborted first; then its notification is hidden and the shared status is
        // reset, so the next run starts clean.
        autoSyncService.abortSync(stopReason);
        notificationService.hideSyncNotification();
        syncStatusService.resetSyncStatus();
        LOGGER.info("########## SYNC WORKER IS STOPPED/CANCELLED ##########\n\r\n\r");
    }

    private void handleNewSyncProgress(final int syncProgress) {
        // Each value builds a notification and foreground info, but only multiples of 5 are shown.
        final boolean isUpdateNotification = syncProgress % PROGRESS_MODULO_OPERATOR == 0;
        final Notification notification = notificationService.createSyncInProgressNotification(syncProgress);
        final ForegroundInfo foregroundInfo = autoSyncService.createForegroundInfo(notification);

        if(isStopped()) {
            // A stopped worker must not set foreground info, so only hide the notification.
            notificationService.hideSyncNotification();
        } else if(isUpdateNotification && foregroundInfo != null) {
            // This promotes the worker to run in the foreground with the progress notification.
            // When createForegroundInfo returns null, the next branch posts the notification
            // directly instead.
            setForegroundAsync(foregroundInfo);
        } else if(isUpdateNotification) {
            notificationService.showSyncInProgressNotification(notification);
        }
    }

    private void handleNewSyncStatus(final SyncStatus syncStatus, final Completer<Result> completer) {
        LOGGER.info("Handle new sync status: {}.", syncStatus);

        // Failures to start and aborts ask WorkManager to retry with the scheduler's linear
        // backoff, while FAILED ends in failure. Any other status leaves the result open.
        if (SyncStatus.FAILED_TO_START.equals(syncStatus)) {
            completer.set(Result.retry());
        } else if (SyncStatus.ABORTED.equals(syncStatus)) {
            completer.set(Result.retry());
        } else if (SyncStatus.FAILED.equals(syncStatus)) {
            completer.set(Result.failure());
        } else if (SyncStatus.SUCCESSFUL.equals(syncStatus)){
            completer.set(Result.success());
        }

        // Final statuses remove both observers directly. This is allowed here because LiveData
        // calls observers on the main thread.
        if(SyncStatus.isSyncDone(syncStatus)) {
            LOGGER.info("Sync finished with status: {}.", syncStatus);

            notificationService.hideSyncNotification();
            syncStatusService.getSyncProgress().removeObserver(syncProgressObserver);
            syncStatusService.getSyncStatus().removeObserver(syncStatusObserver);
            syncStatusService.resetSyncStatus();
            LOGGER.info("########## SYNC WORKER IS DONE ##########\n\r\n\r");
        }
    }

    private boolean isAppVersionAllowedToSync(final boolean isManualSync) {
        try {
            // runBlocking holds this background thread until the suspending check returns. The
            // lambda forwards the continuation to the Kotlin call, and the result is cast back to
            // boolean.
            return (boolean)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> autoSyncService.isAppVersionAllowedToSync(isManualSync, continuation));
        } catch (final InterruptedException exception) {
            LOGGER.info("Failed to check app version due to: {}.", exception.getMessage());
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void logWorkInfoDetails() {
        LOGGER.info("\r\n\r\n");
        LOGGER.info("########## WILL START SYNC WORKER ##########");
        final StringBuilder builder = new StringBuilder("SyncWorker {\r\n")
                .append("id: ").append(getId()).append("\r\n")
                .append("input data: ").append(getInputData()).append("\r\n")
                .append("tags: ").append(getTags()).append("\r\n")
                .append("network: ").append(SDK_INT >= P ? getNetwork() : "N/A").append("\r\n")
                .append("runAttemptCount: ").append(getRunAttemptCount()).append("\r\n")
                .append("triggeredContentAuthorities: ").append(getTriggeredContentAuthorities()).append("\r\n")
                .append("triggeredContentUris: ").append(getTriggeredContentUris()).append("\r\n")
                .append("stop reason: ").append(SDK_INT >= S ? getStopReason() : "N/A").append("\r\n")
                .append("}");
        LOGGER.info(builder.toString());
    }

    private void startSync(final Completer<Result> completer) {
        // A missing key defaults to false, so work without this flag runs as auto sync.
        final boolean isManualSync = getInputData().getBoolean(SyncWorkScheduler.IS_MANUAL_SYNC, FALSE);
        final boolean isCurrentAppVersionAllowedToSync = isAppVersionAllowedToSync(isManualSync);
        // Both checks run before branching. When both fail, the missing-permissions branch wins,
        // so the user sees the permission alert.
        final boolean hasRequiredSyncPermissions  = autoSyncService.hasRequiredSyncPermissions();
        if (isCurrentAppVersionAllowedToSync && hasRequiredSyncPermissions) {
            LOGGER.info("Sync is allowed to start.");
            final boolean syncStarted = autoSyncService.startSync(isManualSync);

            // After a successful start, the result is left to the status observer. If the sync did
            // not start, the worker asks for a retry.
            if(!syncStarted) {
                LOGGER.info("Sync was not started. Will set worker result to retry.");

                completer.set(Result.retry());
                removeSyncObservers();
            }
        } else if(!hasRequiredSyncPermissions) {
            LOGGER.info("Will not start sync since sync permissions are missing.");

            completer.set(Result.failure());
            removeSyncObservers();
            // The alert and the analytics event follow the failure result, so the user learns why
            // the sync stopped.
            appNotificationManager.showNotification(CoreNotifications.INSTANCE.getSyncAlertMessage(), appNotificationPayloadManager.getMissingSyncPermissionPayload());
            mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_NO_PERMISSION).build());
        } else {
            LOGGER.info("Will not start sync app version is too old.");

            completer.set(Result.failure());
            removeSyncObservers();
        }
    }

    // removeObserver must run on the main thread, so the removal is posted there.
    private void removeSyncObservers() {
        // startSync runs on the executor thread, so the removal has to be posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            syncStatusService.getSyncProgress().removeObserver(syncProgressObserver);
            syncStatusService.getSyncStatus().removeObserver(syncStatusObserver);
        });
    }

    // observeForever ignores lifecycles, so this observer stays until it is removed by hand.
    // handleNewSyncStatus and removeSyncObservers both do that.
    private void startSyncProgressObserver() {
        syncProgressObserver = this::handleNewSyncProgress;
        syncStatusService.getSyncProgress().observeForever(syncProgressObserver);
    }

    private void startSyncStatusObserver(final Completer<Result> completer) {
        // The lambda captures the completer, so a later status can finish this run's future.
        syncStatusObserver = syncStatus -> handleNewSyncStatus(syncStatus, completer);
        syncStatusService.getSyncStatus().observeForever(syncStatusObserver);
    }
}
