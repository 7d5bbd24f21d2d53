package se.melterel.contactsync.notification

import android.app.PendingIntent
import android.content.Context

/**
 * The platform treats PendingIntents that differ only in extras as the same one. Distinct routes
 * or notification ids therefore need distinct request codes.
 */
interface PendingIntentFactory {

    /**
     * Creates a PendingIntent for tapping the notification (opens the app to a specific screen).
     *
     * @param context The context used to create the PendingIntent.
     * @param route The destination route to navigate to in the app.
     * @param source The source of the notification.
     *
     * @return A PendingIntent for the given route and source.
     */
    fun createContentIntent(context: Context, route: String, source: String): PendingIntent

    /**
     * Creates a PendingIntent for when a notification is dismissed.
     *
     * @param context The context used to create the PendingIntent.
     * @param notificationId The ID of the notification being dismissed.
     * @param source The source of the notification.
     *
     * @return A PendingIntent for the given notification ID and source.
     */
    fun createDeleteIntent(context: Context, notificationId: Int, source: String): PendingIntent
}
