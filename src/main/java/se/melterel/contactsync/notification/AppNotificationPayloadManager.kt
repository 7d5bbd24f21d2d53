/*
 * Supplies the notification content shown when the sync permission is missing.
 */
package se.melterel.contactsync.notification

interface AppNotificationPayloadManager {
    fun getMissingSyncPermissionPayload(): AppNotificationPayload
}
