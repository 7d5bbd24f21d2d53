package se.melterel.contactsync.accountsettings.dao

import se.melterel.contactsync.accountsettings.entities.ContactSyncSettings

/**
 * Reads and clears the legacy sync_settings table, whose content is migrated to the sync settings
 * data store.
 */
interface ContactSyncSettingsDao {
    /**
     * Every row, oldest id first. Empty when the table holds nothing.
     */
    fun getAll(): List<ContactSyncSettings>

    /**
     * Deletes every row and returns how many were removed.
     */
    fun deleteAll(): Int
}
