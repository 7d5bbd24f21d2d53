/*
 * Static helpers that turn a last-sync timestamp into a localized label, read strings and the
 * version name through PackageManager, and dump a Bundle or ContentValues to the debug log. They
 * also check Wi-Fi state and count rows in the contacts, calendar events and SMS providers. The
 * label relies on the private isToday and isYesterday checks, which compare calendar fields in the
 * device's default time zone. The counting methods share one pattern: run a query, take the
 * cursor's row count, close the cursor in a finally block, and return -1 when the provider gives
 * back no cursor.
 */
package sync.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telvivik.mobile.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sync.service.log.Log;

import android.provider.CalendarContract;
import android.provider.Telephony;

public class Utils
{
    /** Tag to identify log postings */
    private static final String TAG = Utils.class.getSimpleName();
    
    
    /**
     * Formats the last sync time for display. A positive millisecond timestamp from today or
     * yesterday becomes the matching localized word plus a 24-hour HH:MM time. Any other timestamp
     * becomes the abbreviated month, the unpadded day and the four-digit year. Zero or a negative
     * value yields the never-synced string.
     */
    public static String getLastSynchronizedAsText(long lastSynchronized, Context context)
    {
        String t = null;
        
        if (lastSynchronized > 0)
        {
            Date d = new Date(lastSynchronized);
            // Today is tested first, and the yesterday check runs only when that fails; a
            // timestamp on a later day than today falls through to the date format.
            if (isToday(d))
                t = context.getString(R.string.app_backup_status_box_lastsync_today) + ", " + String.format("%tH:%tM", d, d);
            else
            if (isYesterday(d))
                t = context.getString(R.string.app_backup_status_box_lastsync_yesterday) + ", " + String.format("%tH:%tM", d, d);
            else
                t = String.format("%tb %te, %tY", d, d, d);
        }
        else
        {
            t = context.getString(R.string.app_backup_status_box_lastsync_neversynced);
        }
        
        return t;
    }
    
    /**
     * True only when both year and day-of-year match the current moment, so a timestamp from the
     * same day one year earlier is rejected even though its day-of-year matches.
     */
    private static boolean isToday(Date d)
    {
        boolean isToday = true;
        Calendar cal = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        isToday = isToday && (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR));
        isToday = isToday && (cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR));
        return isToday;
    }
    
    private static boolean isYesterday(Date d)
    {
        boolean isYestereday = true;
        /* Step back one day so that the year boundary is handled */
        Calendar cal = Calendar.getInstance();
        // On the first day of a year this lands on the last day of the previous year, and that
        // year and day-of-year are what the timestamp is compared against.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        isYestereday = isYestereday && (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR));
        isYestereday = isYestereday && (cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR));
        return isYestereday;
    }
    
    /**
     * Get a resource string
     * 
     * @param packageName The package name with the resource
     * @param resourceId The resource id
     * @param fallback The string to return if NOT FOUND
     * @return The retrieved resource string, or 'fallback' if resource was NOT FOUND
     */
    public static String getResourceString(String packageName, int resourceId, String fallback, Context context)
    {
        String resource = fallback;
        // A zero id is never a valid resource, so the lookup is skipped and the fallback is
        // returned without touching PackageManager.
        if (resourceId != 0)
        {
            PackageManager packageManager = context.getPackageManager();
            
            try
            {
                // Reads another package's resources. If that package is not installed, or the id
                // is missing there, the matching catch logs a warning and resource keeps the
                // fallback.
                Resources resources = packageManager.getResourcesForApplication(packageName);
                resource = resources.getString(resourceId);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.warn(TAG, "Cannot find package, packageName = " + packageName);
            }
            catch (Resources.NotFoundException e)
            {
                Log.warn(TAG, "Cannot find string resource, id = " + resourceId);
            }
        }
        else
        {
            Log.debug(TAG, "Resource id = 0, returning default value, defaultValue = " + fallback);
        }
            
        return resource;
    }
    
    /**
     * Clamps an integer between two numbers (inclusive).
     */
    public static int clamp(int value, int min, int max)
    {
        // Applies the upper bound first, then the lower one. For example, clamp(15, 0, 10) gives
        // 10 and clamp(-3, 0, 10) gives 0. If min exceeds max, the result is always min.
        return Math.max(Math.min(value, max), min);
    }
    
    public static String asString(CharSequence cs)
    {
        // Normalizes text so callers get null for both a null and a zero-length sequence, and a
        // String otherwise.
        return TextUtils.isEmpty(cs) ? null : cs.toString();
    }
    
    public static void printBundleContents(Bundle bundle)
    {
        Set<String> keys = bundle.keySet();
        for (String key : keys)
        {
            // Values of any type are logged through their string form; the bundle itself must not
            // be null.
            Log.debug(TAG, "[Bundle] " + key + " - " + bundle.get(key));
        }
    }
    
    public static void printContentValues(ContentValues values)
    {
        Set<Map.Entry<String, Object>> valueSet= values.valueSet();
        
        for (Map.Entry<String, Object> entry : valueSet)
        {
            Log.debug(TAG, "[ContentValues] " + entry.getKey() + " - " + entry.getValue());
        }
    }
    
    /**
     * Joins the entries as key = value, separated by commas, in the set's iteration order. For
     * example, entries a=1 and b=2 produce "a = 1,b = 2", and an empty ContentValues gives an
     * empty string.
     */
    public static String contentValuesToString(ContentValues values)
    {
        String string = "";
        Set<Map.Entry<String, Object>> valueSet= values.valueSet();
        
        for (Map.Entry<String, Object> entry : valueSet)
        {
            string += entry.getKey() + " = " + entry.getValue() + ",";
        }
        
        // Drops the trailing separator that the loop always leaves; in the empty case there is
        // nothing to strip.
        if (string.endsWith(","))
        {
            string = string.substring(0, string.length() - 1);
        }
        
        return string;
    }
    
    public static String getAppVersion(Context context)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo pInfo;
        
        try
        {
            // Looks up this app's own PackageInfo; if the lookup throws, the empty catch falls
            // through to the "0.0.0" default below.
            pInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {}
        
        return "0.0.0";
    }
    
    /**
     * Reports the state of the Wi-Fi network type only, so a device connected over any other
     * network type gets false.
     */
    public static boolean isWifiConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetwork.isConnected();
    }
    
    public static int getNbrContacts(Context context)
    {
        // Counts raw contacts that belong to one fixed account name and type and are not flagged
        // deleted; the cursor is used only for its row count.
        Cursor data = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, 
                                                         null, 
                                                         "account_name='Mine kontakter (Telenor)' AND " +  
                                                         "account_type='no.telenor.sync' AND " + 
                                                         "deleted!=1", 
                                                         null,
                                                         null);
        
        // -1 marks that the provider returned no cursor, which keeps it distinct from a real count
        // of zero.
        int count = -1;
        
        if (data != null)
        {
            try
            {
                count = data.getCount();
            }
            finally
            {
                data.close();
            }
        }
    
        return count;
    }
    
    /**
     * Counts non-deleted raw contacts whose account type is any of the given types. A null vector
     * throws NullPointerException and an empty one throws IllegalArgumentException, since an empty
     * IN list would be invalid SQL.
     */
    public static int getNbrContacts(Context context,
                                     Vector<String> accountTypes)
    {
        if (accountTypes == null)
        {
            throw new NullPointerException("Argument 'types' may not be null");
        }
        
        if (accountTypes.size() == 0)
        {
            throw new IllegalArgumentException("Argument 'types' may not be zero in length");
        }
        
        /* Add a placeholder per arg and append ',' */
        String[] args = new String[accountTypes.size()];
        int i = 0;
        StringBuilder accountsBuilder = new StringBuilder();
        // Builds one ? per type and copies the types into args in the same order, so the values
        // are bound rather than spliced into the selection. For example, types a and b give
        // "(?,?)" with args {"a", "b"}.
        accountsBuilder.append("(");
        for (String arg : accountTypes)
        {
            accountsBuilder.append("?");
            accountsBuilder.append(",");
            // String.valueOf turns a null element into the text "null" rather than a null bind
            // argument.
            args[i++] = String.valueOf(arg);
        }
        /* Remove last ',' */
        accountsBuilder.deleteCharAt(accountsBuilder.length() - 1);
        accountsBuilder.append(")");
       
        Cursor data = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, 
                                                         null, 
                "account_type IN " + accountsBuilder.toString() + 
                " AND " +
                "deleted!=1",
                                                         args,
                                                         null);
        
        int count = -1;
        
        if (data != null)
        {
            try
            {
                count = data.getCount();
            }
            finally
            {
                data.close();
            }
        }
    
        return count;
    }
    
    public static int getNbrEvents(Context context)
    {
        ContentResolver provider = context.getContentResolver();
        // Counts events that are synced under the same fixed account as the first getNbrContacts
        // and are not marked deleted, matching on the events table's _sync_account columns.
        Cursor data = provider.query(CalendarContract.Events.CONTENT_URI, 
                                     null, 
                "_sync_account='Mine kontakter (Telenor)' AND " + 
                "_sync_account_type='no.telenor.sync' AND " + 
                "deleted!=1", 
                                     null,
                                     null);
        
        int count = -1;
        
        if (data != null)
        {
            try
            {
                count = data.getCount();
            }
            finally
            {
                data.close();
            }
        }

        return count;
    }
    
    public static int getNbrSms(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        
        // There is no selection, so every SMS row the provider exposes is counted, whatever its
        // folder.
        Cursor data = resolver.query(Telephony.Sms.CONTENT_URI, 
                                     null,
                                     null, 
                                     null, 
                                     null);
        
        int count = -1;
        
        if (data != null)
        {
            try
            {
                count = data.getCount();
            }
            finally
            {
                data.close();
            }
        }
        
        return count;
    }
}
