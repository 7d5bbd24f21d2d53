package se.melterel.contactsync.notification

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import java.util.concurrent.TimeUnit

/**
 * AppNotificationScheduler is responsible for scheduling notifications to be displayed at a later time.
 * It uses WorkManager to schedule notifications and can be used to schedule both one-time and recurring notifications.
 *
 */
class AppNotificationScheduler(
    private val eventTracker: EventTracker
) {

    /**
     * Schedule a notification to be displayed after a delay.
     * If a notification with the same ID is already scheduled, it will be replaced.
     *
     * @param context The application context.
     * @param delayMillis The delay in milliseconds before the notification is displayed.
     * @param appNotification The notification to display.
     * @param appNotificationPayload The payload of the notification, including title, message, and route.
     */
    fun schedule(
        context: Context, delayMillis: Long,
        appNotification: AppNotification,
        appNotificationPayload: AppNotificationPayload,
    ) {
        // Create the input data for the WorkRequest
        // This includes all necessary information to display the notification later.
        val inputData = workDataOf(
            "notification_id" to appNotificationPayload.id,
            "title" to appNotificationPayload.title,
            "message" to appNotificationPayload.message,
            "route" to appNotificationPayload.route,
            "channel_id" to appNotification.channel,
            "description" to appNotification.description,
            "tag" to appNotificationPayload.tag,
            "category" to appNotificationPayload.category,
            "isRecurring" to appNotification.recurring,
            "recurringInterval" to appNotification.recurringInterval,
        )

        // Build a one-time work request that runs after the delay
        val workRequest = OneTimeWorkRequestBuilder<AppNotificationWorker>()
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
            .addTag("scheduled_notification_${appNotificationPayload.id}")
            .build()

        // Enqueue the work request with a unique name based on the notification ID
        WorkManager.getInstance(context).enqueueUniqueWork(
            "scheduled_notification_${appNotificationPayload.id}",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )

        // An event is tracked on every call, including each reschedule by AppNotificationWorker,
        // so a recurring notification logs one event per run. The event type is the description,
        // not the id. The unique work name and the tag both use the payload id, so REPLACE drops
        // any pending request for that id. The input keys must match those read in
        // AppNotificationWorker.doWork, or the worker fails.
        eventTracker.trackEvent(
            Events.of(EventType.NOTIFICATION_SCHEDULED)
                .data(
                    bundleOf(
                        "type" to appNotification.description,
                    ),
                ).build(),
        )
    }
}
