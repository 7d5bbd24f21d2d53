/*
 * Formats epoch-millisecond times as strings for logs, sync anchors, the sync view and ISO 8601
 * stamps, and checks how recent a time is. Every formatter goes through getDateAsFormattedString,
 * which takes a pattern and a zone (Europe/Stockholm or UTC) and chooses a locale on each call.
 * The recency checks compare against the current clock, while isToday and isYesterday use the
 * device's default calendar and zone.
 */
package se.melterel.contactsync.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    // Formatters
    private static final String ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX";
    private static final String CLIENT_LOG_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss ZZZZ";
    private static final String CLIENT_LOG_FILE_NAME_FORMAT = "yyMMdd_HHmmss";
    /**
     * With the fixed UTC zone, epoch 0 formats as 19700101T000000Z; the Z is a quoted literal, not
     * an offset.
     */
    private static final String SYNC_ANCHOR_DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    // Time zones
    private static final TimeZone TIME_ZONE_SERVER = TimeZone.getTimeZone("Europe/Stockholm");
    private static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

    private DateUtils() {
        // Empty implementation
    }

    /**
     * Uses Date.toString, so the text follows the device's default zone and format rather than the
     * server zone used elsewhere.
     */
    public static String getClientLogDatePrefix() {
        return String.valueOf(new Date(System.currentTimeMillis()));
    }

    public static String getClientLogFileName(long date) {
        return getDateAsFormattedString(CLIENT_LOG_FILE_NAME_FORMAT, TIME_ZONE_SERVER, date);
    }

    public static String getClientLogFormattedDate(long date) {
        return getDateAsFormattedString(CLIENT_LOG_DATE_FORMAT, TIME_ZONE_SERVER, date);
    }

    public static String getFormattedDateForSyncView(long date) {
        return getDateAsFormattedString("MMM d, yyyy", TIME_ZONE_SERVER, date);
    }

    public static String getHourAndMinutes(long date) {
        return getDateAsFormattedString("HH:mm", TIME_ZONE_SERVER, date);
    }

    public static String getISO8601FormattedDateInServerTimezone(long date) {
        return getDateAsFormattedString(ISO_8601_DATE_FORMAT, TIME_ZONE_SERVER, date);
    }

    public static String getISO8601FormattedDateInUTC(long date) {
        return getDateAsFormattedString(ISO_8601_DATE_FORMAT, TIME_ZONE_UTC, date);
    }

    public static String getSyncAnchorFormattedDate(long date) {
        return getDateAsFormattedString(SYNC_ANCHOR_DATE_FORMAT, TIME_ZONE_UTC, date);
    }

    /**
     * Example: a time two days ago with daysOld 3 gives a limit one day ahead, so the result is
     * true; a current time exactly at the limit gives false.
     */
    public static boolean isDateWithinDays(long date, int daysOld) {
        long timeAgo = date + TimeUnit.DAYS.toMillis(daysOld);
        long timeNow = System.currentTimeMillis();
        return timeNow < timeAgo;
    }

    public static boolean isDateWithinMinutes(long date, int minsOld) {
        long timeAgo = date + TimeUnit.MINUTES.toMillis(minsOld);
        long timeNow = System.currentTimeMillis();
        return timeNow < timeAgo;
    }

    /**
     * Compares calendar year and day in the device's default zone, not the server zone used by the
     * formatters.
     */
    public static boolean isToday(long date) {
        Calendar today = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(long date) {
        // Step back one day so that the check also holds across a year boundary
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Machine-read patterns get Locale.US so digits and names do not vary with the device locale,
     * and display patterns follow the default locale. A new formatter on each call avoids sharing
     * a SimpleDateFormat, which is not thread-safe.
     */
    private static String getDateAsFormattedString(String dateFormat, TimeZone timeZone, long date) {
        Locale locale = ISO_8601_DATE_FORMAT.equals(dateFormat) || SYNC_ANCHOR_DATE_FORMAT.equals(dateFormat)
                ? Locale.US : Locale.getDefault();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, locale);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(new Date(date));
    }



}
