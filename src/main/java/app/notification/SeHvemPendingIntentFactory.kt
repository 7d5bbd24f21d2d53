/*
 * Builds the two immutable PendingIntents a notification needs. The content intent opens a
 * deep-link route tagged with its source. The delete intent broadcasts to
 * NotificationDismissedReceiver using the action and extra keys that receiver reads.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import app.util.DeepLinkUtils

import se.melterel.contactsync.clientapi.helpers.PendingIntentImmutable
import se.melterel.contactsync.notification.PendingIntentFactory

class SeHvemPendingIntentFactory : PendingIntentFactory {

    /**
     * The request code is source.hashCode(), so notifications with different sources get separate
     * PendingIntents. Two calls with the same source share a request code and can match the same
     * PendingIntent.
     */
    override fun createContentIntent(context: Context, route: String, source: String): PendingIntent {
        return DeepLinkUtils.getIntent(context, route).apply {
            putExtra("source", source)
        }.let { deeplinkIntent ->
            PendingIntentImmutable.getActivity(
                    context,
                    source.hashCode(),
                    deeplinkIntent,
                    0,
            )
        }
    }

    /**
     * The request code is notificationId, so each notification gets its own delete intent.
     * FLAG_UPDATE_CURRENT makes a repeated id replace the stored extras with the latest source.
     */
    override fun createDeleteIntent(context: Context, notificationId: Int, source: String): PendingIntent {
        val intent = Intent(context, NotificationDismissedReceiver::class.java).apply {
            action = NOTIFICATION_DISMISSED_ACTION
            putExtra(NOTIFICATION_DISMISSED_ID_EXTRA, notificationId)
            putExtra(NOTIFICATION_DISMISSED_SOURCE_EXTRA, source)
        }
        return PendingIntentImmutable.getBroadcast(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }
}
