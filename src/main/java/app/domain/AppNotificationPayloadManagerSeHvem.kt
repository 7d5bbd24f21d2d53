package app.domain

import app.ui.composable.app.NavScreen

import se.melterel.contactsync.domain.AppNotificationPayloadManagerImpl
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.AppNotificationPayloadManager

/**
 * Takes the library's payloads and points them at the app's screens.
 */
class AppNotificationPayloadManagerSeHvem(
    private val mAppNotificationPayloadManagerImpl: AppNotificationPayloadManagerImpl,
) : AppNotificationPayloadManager {

    /**
     * Tapping the notification opens the contact list, where the sync card asks for the missing
     * contact permissions.
     */
    override fun getMissingSyncPermissionPayload(): AppNotificationPayload {
        return mAppNotificationPayloadManagerImpl.getMissingSyncPermissionPayload()
            .copy(route = NavScreen.ContactList.route)
    }
}
