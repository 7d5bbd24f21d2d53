/*
 * Defines this app's notifications on top of the core set. Each entry has a numeric id, a string
 * resource naming its notification channel, and a name. Every entry here uses either the
 * sync-error channel or the lookup channel. allNotifications joins these entries with
 * CoreNotifications.all into one list.
 */
package app.notification

import java.util.concurrent.TimeUnit

import no.telenor.sync.R

import se.melterel.contactsync.notification.AppNotification
import se.melterel.contactsync.notification.CoreNotifications

object SeHvemAppNotifications {
    val missingCallerIdPermission = AppNotification(
            2002,
            R.string.sync_error_notification_channel_id,
            "MissingCallerIdPermission",
    )

    val callerIdLookup = AppNotification(
            2003,
            R.string.lookup_notification_channel_id,
            "CallerIdLookup",
    )

    /**
     * syncReminder is the only entry here with extra arguments: true and a duration of
     * TimeUnit.DAYS.toMillis(90L), which is 90 × 86,400,000 = 7,776,000,000 ms.
     */
    val syncReminder = AppNotification(
            2004,
            R.string.sync_error_notification_channel_id,
            "SyncReminder",
            true,
            TimeUnit.DAYS.toMillis(90L),
    )

    val subscriptionMissingAlert = AppNotification(
            2005,
            R.string.sync_error_notification_channel_id,
            "SubscriptionMissingAlert",
    )

    val callerIdForegroundNotification = AppNotification(
            2006,
            R.string.lookup_notification_channel_id,
            "CallerIdForegroundNotification",
    )

    val subscriptionMissingAlertIAP = AppNotification(
            2007,
            R.string.sync_error_notification_channel_id,
            "SubscriptionMissingAlertIAP",
    )

    /**
     * The core notifications come first, followed by the six entries above in declaration order.
     * Nothing here checks for ids repeated across the two sets.
     */
    val allNotifications =
            CoreNotifications.all.toList() + missingCallerIdPermission + callerIdLookup + syncReminder +
                    subscriptionMissingAlert + callerIdForegroundNotification + subscriptionMissingAlertIAP
}
