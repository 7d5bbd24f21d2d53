/*
 * Persists a single count of safe contacts as text in settings under nbr_safe_contacts, converting
 * between Int and String on the IO dispatcher.
 */
package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.telenorcommonlibrary.repository.NbrSafeContatsRepository

class SafeContactsRepository constructor(
    mSettingsStorage: SettingsStorage
) : NbrSafeContatsRepository {
    /**
     * Delegated to the settings-backed string property with "0" as its default.
     */
    private var _nbrSafeContacts: String? by string(mSettingsStorage, "0", NBR_SAFE_CONTACTS)

    override suspend fun setNbrSafeContacts(nbrSafeContacts: Int) {
        withContext(Dispatchers.IO) {
            this@SafeContactsRepository._nbrSafeContacts = nbrSafeContacts.toString()
        }
    }

    override suspend fun getNbrSafeContacts(): Int {
        return withContext(Dispatchers.IO) {
            // A null value falls back to 0, while stored text that is not a number makes toInt
            // throw NumberFormatException.
            this@SafeContactsRepository._nbrSafeContacts?.toInt() ?: 0
        }
    }

    companion object {
        private const val NBR_SAFE_CONTACTS = "nbr_safe_contacts"
    }
}
