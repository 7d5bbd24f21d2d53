package app.repository

import androidx.lifecycle.LiveData
import app.callerid.Lookup
import app.callerid.LookupDao
import se.melterel.contactsync.log.LogFacade

class LookupHistoryRepository(private val lookupDao: LookupDao) : LogFacade {

    fun getAllLookups(): List<Lookup> {
        return lookupDao.getAll()
    }

    fun getLookups(): LiveData<List<Lookup>> {
        return lookupDao.getAllCallerIds()
    }

    fun getLookupByNumber(number: String?): Lookup? {
        return lookupDao.findByNumber(number)
    }

    fun getLookupById(id: Long): Lookup? {
        return lookupDao.findById(id)
    }

    /**
     * Inserts the lookup, replacing any stored lookup with the same phone number,
     * and trims the stored lookups afterwards.
     * @param lookup the Lookup to insert
     * @return The lookup with its new row id
     */
    fun addOrReplaceLookup(lookup: Lookup): Lookup {
        // Copying the stored row's id onto the lookup makes the insert target that row instead of
        // adding a second entry for the same number.
        val existing = lookupDao.findByNumber(lookup.phoneNumber)
        if (existing != null) {
            logger.info("update callerid: ${existing.id}")
            lookup.id = existing.id
        }

        val newId: Long = lookupDao.insert(lookup)
        lookupDao.deleteOverflow()

        // The caller's instance is changed in place, so anyone holding it sees the new id.
        lookup.id = newId
        return lookup
    }

    fun deleteLookup(lookup: Lookup): Boolean {
        // Returns false when no row matched, such as for a lookup never stored.
        return lookupDao.delete(lookup) > 0
    }
}
