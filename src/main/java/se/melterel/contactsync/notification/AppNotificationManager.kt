package se.melterel.contactsync.notification

import android.app.Service

interface AppNotificationManager {
    /**
     * Show notification.
     */
    fun showNotification(
        appNotification: AppNotification,
        appNotificationPayload: AppNotificationPayload,
    )

    /**
     * Start track app in the foreground with a notification
     */
    fun startForeground(
        service: Service,
        foregroundNotificationId: Int,
        foregroundNotification: AppNotification,
        appNotificationPayload: AppNotificationPayload,
        foregroundServiceType: ForegroundServiceType,
    )

    /**
     * Cancels notification with id
     * @param notificationId the id of the notification
     */
    fun cancel(notificationId: Int)

    /**
     * Cancel all notifications
     */
    fun cancelAll()

    /**
     * Named after the platform's foreground service types of the same names. Implementations
     * decide how each one is applied.
     */
    enum class ForegroundServiceType {
        DATA_SYNC,
        SHORT_SERVICE
    }
}
