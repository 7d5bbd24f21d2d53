package se.melterel.contactsync.accountsettings.entities

/**
 * One row of the legacy sync_settings table: the sync user, its token (password) and server URI,
 * and the sync state kept before the settings moved to the data store. user_id is unique.
 */
data class ContactSyncSettings(
        val id: Long?,
        val created: Long,
        val lastModified: Long,
        val lastSynchronized: Long,
        val clientAnchor: String?,
        val userId: String,
        val password: String,
        val syncUri: String,
        val autoSync: Boolean,
        val devInfSent: Boolean,
        val devInfReceived: Boolean,
)
