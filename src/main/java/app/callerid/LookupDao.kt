package app.callerid

import androidx.lifecycle.LiveData

interface LookupDao {
    fun getAll(): List<Lookup>

    /**
     * Observers of the LiveData are notified on change, while getAll returns a snapshot.
     */
    fun getAllCallerIds(): LiveData<List<Lookup>>

    fun deleteOverflow(): Int

    fun findById(key: Long): Lookup?

    fun findByNumber(phoneNumber: String): Lookup?

    fun insert(lookup: Lookup?): Long

    fun update(lookup: Lookup?): Int

    fun delete(lookup: Lookup?): Int
}
