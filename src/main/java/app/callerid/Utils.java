package app.callerid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Without READ_CONTACTS this returns true, so callers treat the number as known and no overlay
     * is shown.
     */
    public static boolean contactExists(Context context, String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "contactExists: No permission to read contacts, not showing overlay");
            return true;
        }
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] phoneNumberProjection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri,
                phoneNumberProjection, null, null, null);
        // A null cursor, like an empty result, counts as no matching contact.
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    return true;
                }
                // else - no contact found, thus return false.
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return false;
    }

    /**
     * Before API 23 overlay permission is granted at install time, so older devices always report
     * true.
     */
    public static boolean canDrawOverlays(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }

        // can draw overlay for older setting
        return true;
    }

    /**
     * Keeps only digits, plus "+" when allowPlus is set. For example, "+47 (0) 12-34" gives
     * "4701234", or "+4701234" with allowPlus. A null input throws.
     */
    public static String cleanPhoneNumber(String phoneNumber, boolean allowPlus) {
        String pattern = "[^0-9";
        if (allowPlus) {
            pattern += "+";
        }
        pattern += "]";
        return phoneNumber.replaceAll(pattern, "");
    }

    public static String cleanPhoneNumber(String phoneNumber) {
        return cleanPhoneNumber(phoneNumber, false);
    }

    @SuppressWarnings("deprecation")
    public static String formatPhoneNumber(String phoneNumber) {
        // From API 21 the number is formatted for the default locale's country. Older versions use
        // the deprecated one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
        } else {
            return PhoneNumberUtils.formatNumber(phoneNumber);
        }
    }

    /**
     * Checks to see if the mobilt bedriftsnett android is installed on the phone
     *
     * @param context the current context
     * @return true if application is installed, false if not
     */
    public static boolean isMobiltBedriftsnettInstalled(Context context) {
        return isPackageInstalled(context, "com.talrimex.mbedriftsnett");
    }

    /**
     * Checks to see if a android is installed on the phone given its package name
     *
     * @param context     the current context
     * @param packageName the package name to check
     * @return true if application is installed, false if not
     */
    @SuppressWarnings("deprecation")
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
