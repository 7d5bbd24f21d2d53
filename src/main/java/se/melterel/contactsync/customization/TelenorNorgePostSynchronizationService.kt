/*
 * Decorates another PostSynchronizationService. After each sync, the wrapped service runs first,
 * and then a sync-reminder notification is scheduled. The notification's text is rebuilt from the
 * context's string resources each time the payload is read.
 */
package se.melterel.contactsync.customization

import android.content.Context
import app.notification.SeHvemAppNotifications
import app.ui.composable.app.NavScreen
import no.telenor.sync.R
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.AppNotificationScheduler
import se.melterel.contactsync.sync.service.PostSynchronizationService
import se.melterel.contactsync.sync.session.SyncSession

class TelenorNorgePostSynchronizationService(
    private val mContext: Context,
    private val postSynchronizationService: PostSynchronizationService,
    private val mAppNotificationScheduler: AppNotificationScheduler
) :
    PostSynchronizationService {
    override fun onAfterSync(syncSession: SyncSession) {
        // Delegating first keeps the wrapped service's post-sync work ahead of the reminder
        // scheduling.
        postSynchronizationService.onAfterSync(syncSession)
        // The interval and the identity both come from syncReminder, and the payload carries the
        // same id, so the schedule and its content stay matched.
        mAppNotificationScheduler.schedule(
            mContext,
            SeHvemAppNotifications.syncReminder.recurringInterval,
            SeHvemAppNotifications.syncReminder,
            this.syncReminderAppNotificationPayload
        )
    }

    private val syncReminderAppNotificationPayload: AppNotificationPayload
        get() {
            val title = mContext.getString(R.string.app_sync_reminder_title)
            val manualText = mContext.getString(R.string.app_sync_reminder_manual_text)
            // The last argument is the contact list navigation route.
            return AppNotificationPayload(
                title,
                manualText,
                SeHvemAppNotifications.syncReminder.id,
                NavScreen.ContactList.route
            )
        }
}
