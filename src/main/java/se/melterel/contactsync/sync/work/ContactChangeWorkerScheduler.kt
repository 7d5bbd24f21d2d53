/*
 * Manages one periodic WorkManager job for ContactChangeWorker under a fixed unique name. It can
 * schedule the job, cancel it and expose its state. The job repeats every 24 hours, first runs
 * after about 21.6 hours, and needs a connected network.
 */
package se.melterel.contactsync.sync.work

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import org.slf4j.Logger

import se.melterel.contactsync.log.LogFacade

class ContactChangeWorkerScheduler(private val context: Context) : LogFacade {
    fun scheduleContactChangeWorker() {
        // The interval and initial delay are both given in seconds. The constraints make the job
        // wait for network connectivity.
        val workRequest =
            PeriodicWorkRequest
                .Builder(
                    ContactChangeWorker::class.java,
                    CONTACT_CHANGE_INTERVAL_IN_SECONDS,
                    TimeUnit.SECONDS,
                ).setInitialDelay(
                    CONTACT_CHANGE_INITIAL_DELAY_IN_SECONDS.toLong(),
                    TimeUnit.SECONDS,
                )
                .setConstraints(Constraints(NetworkType.CONNECTED, false, false, false))
                .build()
        logger.info("Started contact change worker with unique name: $CONTACT_CHANGE_UNIQUE_NAME")
        // Because the job is unique under a fixed name, calling this again applies the new request
        // to the existing job instead of adding a second one.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            CONTACT_CHANGE_UNIQUE_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            workRequest,
        )
    }

    /**
     * Cancels by unique name, so it works without the request object and does nothing if no job is
     * enqueued.
     */
    fun descheduleContactChangeWorker() {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork(CONTACT_CHANGE_UNIQUE_NAME)
        logger.info("Cancelled contact change worker with unique name: $CONTACT_CHANGE_UNIQUE_NAME")
    }

    /**
     * The LiveData list contains the WorkInfo of the job enqueued under the unique name and is
     * empty when none exists.
     */
    fun getContactChangesWorkInfo(): LiveData<List<WorkInfo>> = WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(CONTACT_CHANGE_UNIQUE_NAME)

    companion object {
        private const val CONTACT_CHANGE_UNIQUE_NAME = "check-contact-changes"
        private val CONTACT_CHANGE_INTERVAL_IN_SECONDS = TimeUnit.HOURS.toSeconds(24)
        // 24 h is 86400 s, and 86400 × 0.9 = 77760 s (21.6 h), truncated to Int here and widened
        // back to Long when the delay is set.
        private val CONTACT_CHANGE_INITIAL_DELAY_IN_SECONDS = (TimeUnit.HOURS.toSeconds(24) * 0.9F).toInt()
    }

    override val logger: Logger
        get() = super<LogFacade>.logger
}
