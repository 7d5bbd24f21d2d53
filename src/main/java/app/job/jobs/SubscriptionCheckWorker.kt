/*
 * Runs the injected subscription check job on the IO dispatcher whenever WorkManager starts this
 * worker, then reports success. If the work is already stopped on API 31 or later, it logs the
 * stop reason first but still runs the job.
 */
package app.job.jobs

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.log.LogFacade

class SubscriptionCheckWorker(
        context: Context,
        workerParams: WorkerParameters,
        private val checkSubscriptionJob: CheckSubscriptionJob) : CoroutineWorker(context, workerParams), LogFacade {

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {

        // stopReason is only available from Android 12 (API 31)
        if (isStopped && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            logger.info("Check subscription worker was cancelled. Stop reason: $stopReason")
        }

        checkSubscriptionJob.execute()

        // Success is returned whenever execute() returns normally; an exception from it is not
        // caught here and leaves doWork.
        return@withContext ListenableWorker.Result.success()
    }
}
