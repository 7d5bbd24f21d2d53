/*
 * Builds AppNotificationWorker with its manager and scheduler passed in, which WorkManager's
 * default reflection-based construction cannot supply.
 */
package se.melterel.contactsync.notification

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

class AppNotificationWorkerFactory(
    private val notificationManager: AppNotificationManager,
    private val notificationScheduler: AppNotificationScheduler,
) : WorkerFactory() {
    override fun createWorker(
        context: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? {
        return if (workerClassName == AppNotificationWorker::class.qualifiedName) {
            AppNotificationWorker(context, workerParameters, notificationManager, notificationScheduler)
        } else {
            // Returning null for any other worker class lets WorkManager fall back to its default
            // creation.
            null
        }
    }
}
