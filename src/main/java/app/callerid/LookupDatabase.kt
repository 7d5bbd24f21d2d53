package app.callerid

import androidx.room.RoomDatabase

abstract class LookupDatabase : RoomDatabase() {
    /**
     * Abstract, so the concrete database subclass supplies the DAO instance.
     */
    abstract fun lookupDao(): LookupDao?
}
