/*
 * Defines the database queries for stored caller ID events. Events are listed newest first, and
 * deleteOverflow trims the table to the 20 most recent by date.
 */
package app.callerid;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CallerIdDao {

  @Query("SELECT * FROM CallerId ORDER BY date DESC")
  List<CallerId> getAll();

  @Query("SELECT * FROM CallerId WHERE id = :key")
  CallerId findById(long key);

  /**
   * LIKE lets the argument carry wildcards; the query returns one matching row, or null when none
   * match.
   */
  @Query("SELECT * FROM CallerId WHERE phone_number LIKE :phoneNumber LIMIT 1")
  CallerId findByNumber(String phoneNumber);

  /**
   * Replaces any row with the same key and returns the new row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(CallerId callerId);

  @Update
  int update(CallerId callerId);

  @Delete
  int delete(CallerId callerId);

  @Query("DELETE FROM CallerId where id NOT IN (SELECT id from CallerId ORDER BY date DESC LIMIT 20)")
  int deleteOverflow();

}
