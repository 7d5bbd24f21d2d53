/*
 * Persists the hash of the last handled contact merge in settings storage. Both reads and writes
 * switch to the IO dispatcher, so callers can use them from the main thread.
 */
package app.domain

import app.repository.MergeRepositoryLocal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

internal class MergeRepositoryLocalImpl(mSettingsStorage: SettingsStorage): MergeRepositoryLocal {
    /**
     * Delegated to settings storage under MERGE_CONTACTS_HASH_SETTING, so each read and write goes
     * through that storage.
     */
    private var _mergeHash: String by mSettingsStorage.string("", MERGE_CONTACTS_HASH_SETTING)

    override suspend fun saveHandledMergeHash(hash: String) = withContext(Dispatchers.IO) {
        _mergeHash = hash
    }

    override suspend fun getHandledMergeHash() = withContext(Dispatchers.IO) { _mergeHash }

    companion object {
        private const val MERGE_CONTACTS_HASH_SETTING = "merge_contacts_hash_setting"
    }
}
