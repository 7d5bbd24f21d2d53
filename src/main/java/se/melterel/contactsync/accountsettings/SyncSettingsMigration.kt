package se.melterel.contactsync.accountsettings

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao
import se.melterel.contactsync.customization.ConstantsProvider

/**
 * Moves the sync user and its sync state from the legacy sync_settings table into the sync
 * settings data store, once: the newest row is copied and the table is then cleared.
 */
class SyncSettingsMigration(
    context: Context,
    private val dao: ContactSyncSettingsDao,
    constantsProvider: ConstantsProvider,
) : DataMigration<Preferences> {

    override suspend fun shouldMigrate(currentData: Preferences): Boolean = dao.getAll().isNotEmpty()

    override suspend fun migrate(currentData: Preferences): Preferences {
        val row = dao.getAll().lastOrNull() ?: return currentData
        return currentData.toMutablePreferences().apply {
            this[SyncSettingsDataStoreImpl.USER_ID_KEY] = row.userId
            this[SyncSettingsDataStoreImpl.SYNC_TOKEN_KEY] = row.password
            this[SyncSettingsDataStoreImpl.SYNC_URL_KEY] = row.syncUri
            row.clientAnchor?.let { this[SyncSettingsDataStoreImpl.CLIENT_ANCHOR_KEY] = it }
            this[SyncSettingsDataStoreImpl.LAST_SYNC_TIMESTAMP_KEY] = row.lastSynchronized
            this[SyncSettingsDataStoreImpl.AUTO_SYNC_KEY] = row.autoSync
            this[SyncSettingsDataStoreImpl.DEV_INF_SENT_KEY] = row.devInfSent
            this[SyncSettingsDataStoreImpl.DEV_INF_RECEIVED_KEY] = row.devInfReceived
        }.toPreferences()
    }

    override suspend fun cleanUp() {
        dao.deleteAll()
    }
}
