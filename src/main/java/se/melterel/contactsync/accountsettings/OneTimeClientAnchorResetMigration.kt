/*
 * DataStore preferences migration that removes the stored client_anchor string once. It writes a
 * flag so that later store openings skip it.
 */
package se.melterel.contactsync.accountsettings

import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

class OneTimeClientAnchorResetMigration : DataMigration<Preferences> {

    override suspend fun shouldMigrate(currentData: Preferences): Boolean {
        // A missing flag reads as null, and null != true, so stores without the flag migrate.
        return currentData[MIGRATION_APPLIED_FLAG] != true
    }

    override suspend fun migrate(currentData: Preferences): Preferences {
        // The removal and the flag are returned in one snapshot, so DataStore persists them
        // together. A store without an anchor just gains the flag.
        return currentData.toMutablePreferences().apply {
            remove(CLIENT_ANCHOR_KEY)
            this[MIGRATION_APPLIED_FLAG] = true
        }.toPreferences()
    }

    override suspend fun cleanUp() {
        // No-op for this one-time targeted cleanup.
    }

    companion object {
        val CLIENT_ANCHOR_KEY = stringPreferencesKey("client_anchor")
        val MIGRATION_APPLIED_FLAG =
            booleanPreferencesKey("one_time_anchor_reset_applied_v36")
    }
}
