/*
 * Enqueues one background upload of the log files through WorkManager. The upload waits until a
 * network connection exists and starts at least three seconds after scheduling. While an earlier
 * upload is still pending or running, further calls add no second one.
 */
package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogWorkScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(LogWorkScheduler.class);
    private static final String LOG_UNIQUE_NAME = "upload-log";
    private static final long LOG_UPLOAD_INITIAL_DELAY_IN_SECONDS = 3;

    private final Context context;

    public LogWorkScheduler(final Context context) {
        this.context = context;
    }

    public Operation scheduleUploadLogWorker() {
        // Only a connected network is required, and the other three constraint flags are switched
        // off.
        final OneTimeWorkRequest uploadLogWorkerRequest = new OneTimeWorkRequest.Builder(UploadLogWorker.class)
                .setInitialDelay(LOG_UPLOAD_INITIAL_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .setConstraints(new Constraints(NetworkType.CONNECTED, false, false, false)).build();
        LOGGER.info("Schedule log upload to server.");

        // KEEP drops this request while work named "upload-log" is unfinished. The returned
        // Operation tracks the enqueue itself, not the upload.
        return WorkManager.getInstance(context)
                .enqueueUniqueWork(LOG_UNIQUE_NAME, ExistingWorkPolicy.KEEP, uploadLogWorkerRequest);
    }
}
