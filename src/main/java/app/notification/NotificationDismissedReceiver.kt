/*
 * Receives the broadcast that SeHvemPendingIntentFactory attaches as a notification's delete
 * intent and logs a NOTIFICATION_REMOVED analytics event. The event carries the notification's
 * source string as "type".
 */
package app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.os.bundleOf

import app.dagger.TNAppEntryPoint

import dagger.hilt.android.EntryPointAccessors

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

const val NOTIFICATION_DISMISSED_ACTION = "no.telenor.sync.NOTIFICATION_DISMISSED"
const val NOTIFICATION_DISMISSED_ID_EXTRA = "notification_id"
const val NOTIFICATION_DISMISSED_SOURCE_EXTRA = "source"

class NotificationDismissedReceiver : BroadcastReceiver() {

    lateinit var mEventTracker: EventTracker

    override fun onReceive(context: Context, intent: Intent) {
        val appContext = context.applicationContext
        // The tracker is fetched from the application's Hilt entry point on every broadcast,
        // rather than through the mEventTracker field.
        val tracker = EntryPointAccessors.fromApplication(
                appContext,
                TNAppEntryPoint::class.java,
        ).eventTracker()
        // Broadcasts with any other action are ignored, so nothing is tracked for them.
        if (intent.action == NOTIFICATION_DISMISSED_ACTION) {
            // If the extra is missing, source is null, and the bundle stores a null "type". The
            // notification id extra is not read here.
            val source = intent.getStringExtra(NOTIFICATION_DISMISSED_SOURCE_EXTRA)

            tracker.trackEvent(
                    Events.of(EventType.NOTIFICATION_REMOVED)
                            .data(bundleOf("type" to source))
                            .build(),
            )
        }
    }
}
