/*
 * The content of one notification; route, tag and category default to empty strings, and the sound
 * defaults to the system notification sound.
 */
package se.melterel.contactsync.notification

import android.media.RingtoneManager
import android.net.Uri

data class AppNotificationPayload(
    val title: String,
    val message: String,
    val id: Int,
    val route: String = "",
    val tag: String = "",
    val category: String = "",
    val sound: Uri = RingtoneManager.getDefaultUri(
        RingtoneManager.TYPE_NOTIFICATION
    ),
)
