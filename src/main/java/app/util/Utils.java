package app.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import no.telenor.sync.R;

import sync.service.SyncConstants;
import se.melterel.contactsync.log.Log;

public class Utils {
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Copies the passed string into the device clipboard.
	 *
	 * @param text The string to copy.
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void copyToClipboard(Context context, String label, String text) {
		// Below API 11 only android.text.ClipboardManager exists; it stores plain text only, so
		// the label is dropped there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(label, text);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Appends the country code to the phone number if it's not already present. Using the country code it will be erased
	 * from the number if it's present at the start and then added again.
	 * <p>
	 * Examples:<ul>
	 * <li>country code +47 and number +4723654345 -> 4723654345
	 * <li>country code +47 and number 004723654345 -> 4723654345
	 * <li>country code +47 and number 23654345 and -> 4723654345
	 * <li>country code +47 and number +1123654345 -> 471123654345
	 * </ul>
	 *
	 * @param countryCode E.g. +47
	 * @param number      E.g. 0047198576471
	 */
	public static String appendCountryCodeAndPhoneNumber(String countryCode, String number) {
		// countryCode must be non-empty and start with a single '+'; its first character is
		// dropped unchecked.
		String codeWithoutPlus = countryCode.substring(1);
		String doubleZeroCode = "00" + codeWithoutPlus;

		// If the phone number starts with 00 followed by the country code, strip both
		if (number.startsWith(doubleZeroCode)) {
			// Skips "00" plus the code: for "+47" that is 3 + 2 - 1 = 4 characters, so
			// "004723654345" becomes "23654345".
			number = number.substring(countryCode.length() + 2 - 1);
		}

		// ignore all leading zero from the number to make it ready to attach country code
		while (number.startsWith("0")) {
			number = number.substring(1);
		}

		// remove leading country code if exists
		String inputNumberWithoutCountryCode = number.startsWith(countryCode) ? number.substring(countryCode.length()) : number;

		// the code will just accept 0-9 in the number, anything else will be removed
		// create the final number with country code
		number = countryCode.replace("+", "") + inputNumberWithoutCountryCode.replaceAll("[^\\d]", "");
		return number;
	}

	/**
	 * Returns the hex representation of the argument.
	 *
	 * @param bytes The array data to be represented as a hex string.
	 * @return The hex string representation.
	 */
	public static String getHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// A negative byte prints as its unsigned value, e.g. -1 gives "ff", so there are
			// always two lowercase characters per byte; an empty array gives "".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static String getLastSynchronizedAsText(long lastSynchronizedMillis, Context context) {
		String defaultTimeText = context.getString(R.string.status_neversynced);
		return getLastSynchronizedAsText(lastSynchronizedMillis, context, defaultTimeText, false);
	}

	public static String getLastSynchronizedAsTextMakeSync(long lastSynchronizedMillis, Context context) {
		String defaultTimeText = context.getString(R.string.status_neversynced_makesync);
		return getLastSynchronizedAsText(lastSynchronizedMillis, context, defaultTimeText, true);
	}

	/**
	 * A timestamp of zero or less means never synced; with noSync that default text is returned as
	 * is, otherwise every result is wrapped in last_successful_copy.
	 */
	private static String getLastSynchronizedAsText(long lastSynchronizedMillis, Context context,
			String defaultTimeText, boolean noSync) {
		String timeText = defaultTimeText;
		if (lastSynchronizedMillis > 0) {
			Date time = new Date(lastSynchronizedMillis);
			// Checked before isToday so recent syncs read as just now; a timestamp in the future
			// also passes this test.
			if (isWithinMin(time, 5)) {
				timeText = context.getString(R.string.status_just_now);
			} else if (isToday(time)) {
				timeText = context.getString(R.string.status_synced_today);
				timeText += ", " + String.format("%tH:%tM", time, time);
			} else if (isYesterday(time)) {
				timeText = context.getString(R.string.status_synced_yesterday);
				timeText += ", " + String.format("%tH:%tM", time, time);
			} else {
				timeText = String.format("%tb %te, %tY", time, time, time);
			}
		} else if (noSync) {
			return timeText;
		}
		return context.getString(R.string.last_successful_copy, timeText);
	}

	/**
	 * @return true if the date is within the previous {@param min} minutes from the current time.
	 */
	private static boolean isWithinMin(Date date, int min) {
		long timeDateMillis = date.getTime();
		// 60000 ms per minute: with min = 5 the window is 300000 ms.
		return System.currentTimeMillis() < (timeDateMillis + 60000L * min);
	}

	/*
	 * Accepts epoch time in ms.
	 */
	public static boolean isLastSyncWithinDays(long lastSyncEpochMillis, int days, long nowEpochMillis) {
		// days = 7 gives 604800000 ms; reaching the deadline exactly counts as outside, since the
		// test is strict.
		long daysBackAsMillis = TimeUnit.DAYS.toMillis(days);
		long dateToBeatMillis = lastSyncEpochMillis + daysBackAsMillis;
		return nowEpochMillis < dateToBeatMillis;
	}

	/**
	 * @return True if the given date is within today.
	 */
	private static boolean isToday(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Both fields use the default time zone; day of year alone would also match the same day
		// in other years.
		boolean sameYear = today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
		boolean sameDay = today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);

		return sameYear && sameDay;
	}

	/**
	 * @return True if the given date is within yesterday.
	 */
	private static boolean isYesterday(Date date) {
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls over the year, so on the first day of a year this becomes the last
		// day of the previous one and the year check still holds.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		boolean sameYear = yesterday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
		boolean sameDay = yesterday.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);

		return sameYear && sameDay;
	}

	public static String getResourceString(String packageName, int resourceId, String defaultValue, Context context) {
		// Id 0 is never a valid resource id, so the lookup is skipped; on any lookup failure
		// defaultValue is returned.
		if (resourceId != 0) {
			try {
				defaultValue = context.getPackageManager().getResourcesForApplication(packageName)
						.getString(resourceId);
			} catch (Resources.NotFoundException e) {
				Log.warn(TAG, "Cannot find string resource, id = " + resourceId);
			} catch (PackageManager.NameNotFoundException e) {
				Log.warn(TAG, "Cannot find package, packageName = " + packageName);
			}
		} else {
			Log.debug(TAG, "Resource id = 0, returning default value, defaultValue = " + defaultValue);
		}
		return defaultValue;
	}

	public static int clamp(int value, int low, int high) {
		// If low exceeds high, low wins: clamp(5, 10, 0) returns 10.
		return Math.max(Math.min(value, high), low);
	}

	public static String asString(CharSequence charSequence) {
		return TextUtils.isEmpty(charSequence) ? null : charSequence.toString();
	}

	public static void printBundleContents(Bundle bundle) {
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			Log.debug(TAG, "[Bundle] " + key + " - " + bundle.get(key));
		}
	}

	public static void printContentValues(ContentValues contentValues) {
		for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
			Log.debug(TAG, "[ContentValues] " + entry.getKey() + " - " + entry.getValue());
		}
	}

	public static String contentValuesToString(ContentValues contentValues) {
		String result = "";
		for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
			result += entry.getKey() + " = " + entry.getValue() + ",";
		}
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static String getAppVersion(Context context) {
		String version = "0.0.0";
		PackageManager manager = context.getPackageManager();
		try {
			version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Do nothing
		}
		return version;
	}

	public static int getNbrContacts(Context context) {
		// Counts raw contacts of the ACCOUNT_NAME / ACCOUNT_TYPE account not flagged deleted; -1
		// when the query returns no cursor, 0 when no rows match.
		String where = RawContacts.ACCOUNT_NAME + "='" + SyncConstants.ACCOUNT_NAME + "'" + " AND " +
				       RawContacts.ACCOUNT_TYPE + "='" + SyncConstants.ACCOUNT_TYPE + "'" + " AND " +
				       RawContacts.DELETED + "!=1";
		Cursor contactsCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, where, null, null);
		try {
			return contactsCursor != null ? contactsCursor.getCount() : -1;
		} finally {
			if (contactsCursor != null) {
				contactsCursor.close();
			}
		}
	}

	public static int getNbrContacts(Context context, Vector<String> accountTypes) {
		// An empty list would produce "IN ()", which is not valid SQL, so both cases are rejected
		// up front.
		if (accountTypes == null) {
			throw new NullPointerException("Argument 'types' may not be null");
		}

		if (accountTypes.size() == 0) {
			throw new IllegalArgumentException("Argument 'types' may not be zero in length");
		}

		// Account types are passed as selection arguments, one placeholder each
		String[] selectionArgs = new String[accountTypes.size()];
		int index = 0;
		StringBuilder accountTypesAsSqlList = new StringBuilder();
		accountTypesAsSqlList.append("(");
		for (String s : accountTypes) {
			accountTypesAsSqlList.append("?");
			accountTypesAsSqlList.append(",");
			// String.valueOf turns a null element into the text "null".
			selectionArgs[index++] = String.valueOf(s);
		}
		// Removes the last comma; three types give "(?,?,?)". The list is non-empty, so there is
		// always one to remove.
		accountTypesAsSqlList.deleteCharAt(accountTypesAsSqlList.length() - 1);
		accountTypesAsSqlList.append(")");

		String where = RawContacts.ACCOUNT_TYPE + " IN " + accountTypesAsSqlList.toString() +
				       " AND " + RawContacts.DELETED + "!=1";
		Cursor contactsCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, where, selectionArgs, null);
		try {
			return contactsCursor != null ? contactsCursor.getCount() : -1;
		} finally {
			if (contactsCursor != null) {
				contactsCursor.close();
			}
		}
	}
}
