/*
 * Supplies the notification payload for missing sync permissions, reading the localized title and
 * text from the library's string resources and reusing the id of
 * CoreNotifications.syncAlertMessage rather than defining its own.
 */
package se.melterel.contactsync.domain

import android.content.Context
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.AppNotificationPayloadManager
import se.melterel.contactsync.notification.CoreNotifications
import se.melterel.contactsynclibrary.R

class AppNotificationPayloadManagerImpl(
    private val mContext: Context,
) : AppNotificationPayloadManager {
    override fun getMissingSyncPermissionPayload(): AppNotificationPayload {
        val title = mContext.getString(R.string.permissions_missing_notification_title)
        val message = mContext.getString(R.string.permissions_missing_notification_text)
        return AppNotificationPayload(title, message, CoreNotifications.syncAlertMessage.id)
    }
}
