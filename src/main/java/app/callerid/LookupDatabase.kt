/*
 * Room database holding only the Lookup table at schema version 2, with Date columns stored
 * through DateConverter.
 */
package app.callerid

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [Lookup::class], version = 2, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class LookupDatabase : RoomDatabase() {
    abstract fun lookupDao(): LookupDao?
}
