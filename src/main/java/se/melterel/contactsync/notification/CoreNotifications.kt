/*
 * Holds the fixed notification kinds, each with a distinct id, plus a list of all of them.
 */
package se.melterel.contactsync.notification

import se.melterel.contactsynclibrary.R

object CoreNotifications {
    val remoteMessage = AppNotification(
        id = 1001,
        channel = R.string.firebase_notification_channel_id,
        description = "RemoteMessage",
    )

    val syncAlertMessage = AppNotification(
        id = 1002,
        channel = R.string.sync_error_notification_channel_id,
        description = "SyncAlertMessage",
    )

    /**
     * Shares its channel with syncAlertMessage; like the others, it is not recurring.
     */
    val logoutReminder = AppNotification(
        id = 2001,
        channel = R.string.sync_error_notification_channel_id,
        description = "LogoutReminder",
    )

    val all = listOf(
        remoteMessage,
        syncAlertMessage,
        logoutReminder
    )
}
