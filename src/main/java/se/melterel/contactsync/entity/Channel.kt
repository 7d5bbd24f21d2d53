package se.melterel.contactsync.entity

import se.melterel.contactsynclibrary.R

/**
 * The notification channels of the older notifications; channelId is a string resource id of the
 * channel's id (SyncLibraryModule creates the channels).
 */
enum class Channel(val channelId: Int) {
    ALERTS_NOTIFICATION_CHANNEL(R.string.sync_error_notification_channel_id),
}
