package app.callerid;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The older caller-id list's own database ("callers", see CallerIdModule), apart from the lookup
 * database of today's caller id.
 */
@Database(entities = {CallerId.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class CallerIdDatabase extends RoomDatabase {

    public abstract CallerIdDao callerIdDao();
}
