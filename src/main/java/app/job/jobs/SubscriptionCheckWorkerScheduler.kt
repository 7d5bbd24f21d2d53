/*
 * Registers, cancels and observes a single unique periodic WorkManager job that runs
 * SubscriptionCheckWorker weekly. All three methods use SUBSCRIPTION_CHECK_UNIQUE_NAME, so they
 * act on the same work. Scheduling uses the UPDATE policy, so calling it again while the work
 * exists updates that work instead of enqueuing a second copy.
 */
package app.job.jobs

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import se.melterel.contactsync.log.LogFacade
import java.util.concurrent.TimeUnit

class SubscriptionCheckWorkerScheduler(private val context: Context) : LogFacade {

    companion object {
        const val SUBSCRIPTION_CHECK_UNIQUE_NAME = "check-callerid-sub"

        /**
         * 7 days is 604800 seconds. The initial delay below is 90% of this, truncated to Int:
         * 604800 * 0.9 = 544320 seconds.
         */
        private val SUBSCRIPTION_CHECK_INTERVAL_IN_SECONDS = TimeUnit.DAYS.toSeconds(7) // Check each week

        // Delay some time before running the first task, but not the full 7 days.
        // At approximately after 6 days and 7 hours.
        private val SUBSCRIPTION_CHECK_INITIAL_DELAY_IN_SECONDS =
                (SUBSCRIPTION_CHECK_INTERVAL_IN_SECONDS * 0.90f)
                        .toInt()
    }

    fun scheduleSubscriptionCheckWorker() {
        val workRequest = PeriodicWorkRequestBuilder<SubscriptionCheckWorker>(
                SUBSCRIPTION_CHECK_INTERVAL_IN_SECONDS, TimeUnit.SECONDS)
                .setInitialDelay(SUBSCRIPTION_CHECK_INITIAL_DELAY_IN_SECONDS.toLong(), TimeUnit.SECONDS)
                .setConstraints(Constraints(requiredNetworkType = NetworkType.NOT_REQUIRED))
                .build()

        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                        SUBSCRIPTION_CHECK_UNIQUE_NAME,
                        ExistingPeriodicWorkPolicy.UPDATE,
                        workRequest)
    }

    /**
     * Cancels by name whether or not anything was enqueued, and logs in both cases.
     */
    fun descheduleSubscriptionCheckWorker() {
        WorkManager.getInstance(context)
                .cancelUniqueWork(SUBSCRIPTION_CHECK_UNIQUE_NAME)
        logger.info("Cancelled subscription check worker with unique name: $SUBSCRIPTION_CHECK_UNIQUE_NAME")
    }

    /**
     * Observers get the WorkInfo list for the unique name, which is empty while nothing has been
     * enqueued under it.
     */
    fun getSubscriptionCheckWorkInfo() : LiveData<List<WorkInfo>> {
        val liveData = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWorkLiveData(SUBSCRIPTION_CHECK_UNIQUE_NAME)
        return liveData
    }
}
