/*
 * Runs a scheduled notification. It rebuilds AppNotification and AppNotificationPayload from the
 * WorkManager input data written by AppNotificationScheduler and shows them through
 * AppNotificationManager. For a recurring notification it then enqueues the next run through the
 * same scheduler.
 */
package se.melterel.contactsync.notification

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class AppNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val notificationManager: AppNotificationManager,
    private val notificationScheduler: AppNotificationScheduler,
) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // A missing numeric key falls back to -1 and does not fail the work; only a missing string
        // key aborts without showing anything.
        val notificationId = inputData.getInt("notification_id", -1)
        val title = inputData.getString("title") ?: return Result.failure()
        val message = inputData.getString("message") ?: return Result.failure()
        val route = inputData.getString("route") ?: return Result.failure()
        val channelId = inputData.getInt("channel_id", -1)
        val channelDescription = inputData.getString("description") ?: return Result.failure()
        val tag = inputData.getString("tag") ?: return Result.failure()
        val category = inputData.getString("category") ?: return Result.failure()
        val isRecurring = inputData.getBoolean("isRecurring", false)
        val recurringInterval = inputData.getLong("recurringInterval", 0L)

        val appNotification =
            AppNotification(notificationId, channelId, channelDescription, isRecurring, recurringInterval)

        // Sound is not stored in the input data, so every scheduled notification gets the default
        // notification sound.
        val appNotificationPayload =
            AppNotificationPayload(
                title = title,
                message = message,
                id = notificationId,
                route = route,
                tag = tag,
                category = category
            )

        notificationManager.showNotification(appNotification, appNotificationPayload)

        // Each run enqueues the next one after recurringInterval milliseconds, so a recurring
        // notification is a chain of one-time requests.
        if (appNotification.recurring) {
            notificationScheduler.schedule(
                applicationContext, appNotification.recurringInterval, appNotification, appNotificationPayload
            )
        }

        return Result.success()
    }
}
