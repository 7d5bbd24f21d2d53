package app.callerid

import androidx.room.TypeConverter

import java.util.Date

/**
 * Stores a Date as its epoch milliseconds, so lookups sort by date in SQL.
 */
class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
}
