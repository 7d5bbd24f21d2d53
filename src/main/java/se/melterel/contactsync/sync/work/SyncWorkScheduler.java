/*
 * Schedules the contact sync worker in two forms: a one-time manual run and a daily periodic auto
 * sync. Each has its own unique WorkManager name, so repeated scheduling does not stack
 * duplicates. Both put an is-manual-sync flag in the input data for SyncWorker to read, and both
 * retry with a linear ten-minute backoff. The periodic work can later be rescheduled with a new
 * network constraint, cancelled, or inspected through a blocking WorkInfo lookup.
 * updateAutoSyncConstraints uses that lookup to avoid re-creating absent or cancelled work.
 */
package se.melterel.contactsync.sync.work;

import static androidx.work.WorkInfo.State.CANCELLED;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Optional.of;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncWorkScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncWorkScheduler.class);
    private static final String AUTO_SYNC_UNIQUE_NAME = "perform-periodic-sync";
    private static final String ONE_TIME_SYNC_UNIQUE_NAME = "onetime-sync";
    /**
     * Input-data key read by SyncWorker.startSync. It is package-visible so both classes share the
     * exact string.
     */
    static final String IS_MANUAL_SYNC = "is-manual-sync";
    private static final int ONE_TIME_SYNC_INITIAL_DELAY_IN_SECONDS = 0;
    /**
     * 24 hours gives 86400 seconds and 2 hours gives 7200, both well within int range.
     */
    private static final int AUTO_SYNC_INTERVAL_IN_SECONDS = (int)TimeUnit.HOURS.toSeconds(24);
    private static final int AUTO_SYNC_INITIAL_DELAY_IN_SECONDS = (int)TimeUnit.HOURS.toSeconds(2);
    /**
     * With LINEAR backoff the retry delay grows by this step per attempt, so retries wait about
     * 10, then 20, then 30 minutes.
     */
    private static final int SYNC_RETRY_BACKOFF_IN_SECONDS = (int)TimeUnit.MINUTES.toSeconds(10);

    private final Context context;

    public SyncWorkScheduler(final Context context) {
        this.context = context;
    }

    /**
     * Manual sync starts as soon as a connection exists. With KEEP, a request made while a
     * one-time sync is still queued or running is ignored rather than starting a second run.
     */
    public Operation scheduleOneTimeSync() {
        final OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .setInitialDelay(ONE_TIME_SYNC_INITIAL_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .setConstraints(new Constraints(NetworkType.CONNECTED, false, false, false))
                .setInputData(new Data.Builder()
                        .putBoolean(IS_MANUAL_SYNC, TRUE)
                        .build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, SYNC_RETRY_BACKOFF_IN_SECONDS, TimeUnit.SECONDS)
                .build();
        LOGGER.info("Added one time sync worker with unique name: {}.", ONE_TIME_SYNC_UNIQUE_NAME);

        return WorkManager.getInstance(context)
                .enqueueUniqueWork(ONE_TIME_SYNC_UNIQUE_NAME, ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
    }

    /**
     * networkType is CONNECTED or UNMETERED when called from updateAutoSyncConstraints. UPDATE
     * changes existing periodic work in place, taking this request's constraints and data, instead
     * of adding a second series.
     */
    public Operation scheduleAutoSync(final NetworkType networkType) {
        final PeriodicWorkRequest autoSyncWorkRequest = new PeriodicWorkRequest.Builder(SyncWorker.class,
                AUTO_SYNC_INTERVAL_IN_SECONDS, TimeUnit.SECONDS)
                .setInitialDelay(AUTO_SYNC_INITIAL_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .setConstraints(new Constraints(networkType, false, false, false))
                .setInputData(new Data.Builder()
                        .putBoolean(IS_MANUAL_SYNC, FALSE)
                        .build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, SYNC_RETRY_BACKOFF_IN_SECONDS, TimeUnit.SECONDS)
                .build();
        LOGGER.info("Added auto sync worker with unique name: {}.", AUTO_SYNC_UNIQUE_NAME);

        return WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(AUTO_SYNC_UNIQUE_NAME, ExistingPeriodicWorkPolicy.UPDATE, autoSyncWorkRequest);
    }

    public void updateAutoSyncConstraints(final boolean syncOnlyOnWiFi) {
        // This call blocks the current thread until WorkManager answers, and it yields empty when
        // the lookup fails.
        final WorkInfo autoSyncWorkInfo = getAutoSyncWorkInfo().orElse(null);
        // Work that is absent or cancelled is left alone, so changing the Wi-Fi setting on its own
        // never turns auto sync on.
        if (autoSyncWorkInfo != null && !CANCELLED.equals(autoSyncWorkInfo.getState())) {
            final NetworkType networkType;
            // Wi-Fi-only maps to UNMETERED, which accepts any unmetered network.
            if (syncOnlyOnWiFi) {
                networkType = NetworkType.UNMETERED;
            } else {
                networkType = NetworkType.CONNECTED;
            }
            scheduleAutoSync(networkType);

            LOGGER.info("Successfully updated auto sync constraint to: {}.", networkType);
        } else {
            LOGGER.info("Will not update auto sync work constraint since no auto sync work was found.");
        }
    }

    public void descheduleAutoSync() {
        LOGGER.info("Cancelled auto sync worker with unique name: {}.", AUTO_SYNC_UNIQUE_NAME);
        WorkManager.getInstance(context).cancelUniqueWork(AUTO_SYNC_UNIQUE_NAME);
    }

    public Optional<WorkInfo> getAutoSyncWorkInfo() {
        List<WorkInfo> workInfos = new ArrayList<>();
        try {
            // get() waits on WorkManager's future. On interruption or failure the list stays empty
            // and the method returns Optional.empty.
            workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(AUTO_SYNC_UNIQUE_NAME).get();
        } catch (final InterruptedException | ExecutionException exception) {
            LOGGER.error("Failed to fetch auto sync work info due to: {}.", exception.getMessage());
            if (exception instanceof InterruptedException) {
                // Restores the interrupt flag that the catch cleared, so code further up still
                // sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
        // Unique work is expected to hold one entry. Extra entries are logged in full, and the
        // first is still returned.
        if (workInfos.size() > 1) {
            LOGGER.error("Number of workInfos is greater than one: {}.", workInfos.size());
            for (final WorkInfo workInfo : workInfos) {
                LOGGER.info(workInfo.toString());
            }
        }
        return workInfos.isEmpty() ? Optional.empty() : of(workInfos.get(0));
    }
}
