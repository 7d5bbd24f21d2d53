/*
 * Notification kind with an id, a channel, a label and an optional repeat delay in milliseconds.
 */
package se.melterel.contactsync.notification

data class AppNotification(
    val id: Int,
    val channel: Int,
    val description: String,
    val recurring: Boolean = false,
    val recurringInterval: Long = 0L,
)
