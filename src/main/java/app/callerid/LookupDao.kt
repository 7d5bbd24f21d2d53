/*
 * Declares the Room queries on the Lookup table; Room generates the implementation.
 */
package app.callerid

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LookupDao {
    @Query("SELECT * FROM Lookup ORDER BY date DESC")
    fun getAll(): List<Lookup>

    /**
     * Same query as getAll, but as LiveData that Room re-runs and emits again when the Lookup
     * table changes.
     */
    @Query("SELECT * FROM Lookup ORDER BY date DESC")
    fun getAllCallerIds(): LiveData<List<Lookup>>

    // Keeps the 20 newest rows by date.
    @Query("DELETE FROM Lookup WHERE id NOT IN (SELECT id FROM Lookup ORDER BY date DESC LIMIT 20)")
    fun deleteOverflow(): Int

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM Lookup WHERE id = :key")
    fun findById(key: Long): Lookup?

    @Query("SELECT * FROM Lookup WHERE phoneNumber = :phoneNumber LIMIT 1")
    fun findByNumber(phoneNumber: String?): Lookup?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(lookup: Lookup): Long

    /**
     * Update and delete match rows by primary key id and return how many rows changed.
     */
    @Update
    fun update(lookup: Lookup): Int

    @Delete
    fun delete(lookup: Lookup): Int
}
