package se.melterel.contactsync.notification

import se.melterel.contactsync.entity.PushMessage

/**
 * The older notification presenter (today's is AppNotificationManager): posts a PushMessage under
 * its id, and cancels.
 */
interface NotificationPresenter {
    fun showNotification(pushMessage: PushMessage)

    fun cancel(notificationId: Int)

    fun cancelAll()
}
