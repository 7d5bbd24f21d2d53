package editor.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.List;

import sync.service.log.Log;

/**
 * Several utility methods to deal with Android's Contacts API.
 */
public class ContactsUtils {
    private static final String TAG = ContactsUtils.class.getSimpleName();

    /**
     * @return The alternate intent handler for the supplied Intent (if any), i.e. the first handler that does not
     *         belong to this application.
     */
    public static Intent getAlternateIntent(Context context, Intent intent) {
        Log.debug(TAG, "Looking for alternate handler of intent: " + intent);
        String action = intent.getAction();
        Uri data = intent.getData();
        String type = intent.getType();
        Bundle extras = intent.getExtras();

        // Only action, data, type and extras are copied. Flags, categories and any explicit
        // component of the original are left behind, so resolution isn't pinned to one activity.
        Intent focusedIntent = new Intent(action);
        if (data != null) {
            focusedIntent.setData(data);
        }
        if (type != null) {
            focusedIntent.setType(type);
        }
        if (extras != null) {
            focusedIntent.putExtras(extras);
        }
        Log.debug(TAG, "Focused intent: " + focusedIntent);
        Log.debug(TAG, "Focused bundle: " + extras);
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.debug(TAG, "  -- Focused extra: " + key + " - " + extras.get(key));
            }
        }

        // Flags 0 lists every matching activity, including this app's own, in the package
        // manager's order.
        List<ResolveInfo> resolveInfoList = (context.getPackageManager()).queryIntentActivities(focusedIntent, 0);

        // Iterate over the available handlers and pick the first one whose package differs from our own.
        Intent alternateIntent = null;
        // Stays null when no handler exists or every handler belongs to this app.
        for (ResolveInfo ri : resolveInfoList) {
            Log.debug(TAG, "Resolved possible alternate intent handler: " + ri.activityInfo.packageName
                + " - " + ri.activityInfo.name);
            if (!context.getPackageName().equals(ri.activityInfo.packageName)) {
                // we just assume that the first intent handler which is not our
                // own application is the correct one.
                Log.debug(TAG, "Selecting best alternate intent handler: " + ri.activityInfo.packageName
                    + " - " + ri.activityInfo.name);
                // setPackage returns focusedIntent itself, now restricted to that package.
                alternateIntent = focusedIntent.setPackage(ri.activityInfo.packageName);
                break;
            }
        }
        return alternateIntent;
    }

    /**
     * @return The aggregated contact ID that corresponds to the supplied raw contact's ID, or -1 if not found.
     */
    public static long queryForContactId(ContentResolver cr, long rawContactId) {
        // Returns -1 when the cursor is null or has no row. The cursor is closed in finally even
        // if reading throws.
        long contactId = -1;
        Cursor rawContactCursor = null;
        try {
            rawContactCursor = cr.query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts.CONTACT_ID },
                "_id=" + rawContactId, null, null);
            if ((rawContactCursor != null) && (rawContactCursor.moveToFirst())) {
                contactId = rawContactCursor.getLong(0);
            }
        }
        finally {
            if (rawContactCursor != null) {
                rawContactCursor.close();
            }
        }
        return contactId;

    }

    /**
     * Inspects the supplied intent and returns an array with the corresponding "constituent" raw contacts.
     * 
     * @param intent Either a {@link ContactsContract.RawContacts#CONTENT_ITEM_TYPE} or a
     *            {@link ContactsContract.Contacts#CONTENT_ITEM_TYPE} intent.
     */
    public static ConstituentContact[] getConstituentContactsForContactUriIntent(ContentResolver cr, Intent intent) {
        Log.debug(TAG, "Finding raw contact IDs for URI " + intent.getData());
        // The MIME type decides whether the URI's trailing ID is an aggregate or a raw contact ID.
        String mimeType = intent.resolveType(cr);
        Log.debug(TAG, "Mime type of intent is " + mimeType);
        String where = "0"; // This guarantees that no raw contacts will be retrieved, unless the URI is
                            // of an aggregated or a raw contact.
        if (ContactsContract.Contacts.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // The supplied intent data ends with the ID of the selected aggregate contact.
            // Find the raw contacts that belong to it.
            long aggregatedContactId = ContentUris.parseId(intent.getData());
            Log.debug(TAG, "The URI contact is of type AGGREGATED, with ID = " + aggregatedContactId);
            where = ContactsContract.RawContacts.CONTACT_ID + "=" + aggregatedContactId;
        }
        else if (ContactsContract.RawContacts.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // The uri contains the rawId of this contact, not the contactId
            // so we need to query for the contactId to use in the where clause
            long rawContactId = ContentUris.parseId(intent.getData());
            Log.debug(TAG, "The URI contact is of type RAW, with ID = " + rawContactId);
            // If the lookup fails, the ID is -1, and the selection "contact_id=-1" matches no
            // rows.
            long aggregateContactId = queryForContactId(cr, rawContactId);
            Log.debug(TAG, "The raw contact's corresponding (aggregated) contact ID is: " + aggregateContactId);
            where = ContactsContract.RawContacts.CONTACT_ID + "=" + aggregateContactId;
        }

        // Now find all raw contacts for a certain contact ID
        Cursor cursor = cr.query(
            ContactsContract.RawContacts.CONTENT_URI,
            null,
            where, null, null); // null for default
                                // ("unordered") sort order

        ConstituentContact[] result;
        // Never returns null. A null cursor yields an empty array.
        if (cursor != null) {
            // The array is sized from getCount() and each row fills the next slot, so no element
            // is left null.
            result = new ConstituentContact[cursor.getCount()];
            int i = 0;
            try {
                while (cursor.moveToNext()) {
                    String accountName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.ACCOUNT_NAME));
                    String accountType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    long id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                    // Runs one extra Data query per raw contact to fetch its name.
                    String displayName = getNameForRawContact(cr, id);

                    result[i++] = new ConstituentContact(id, accountType, accountName, displayName);
                }
            }
            finally {
                cursor.close();
            }
            Log.debug(TAG, "The raw contacts referenced by the supplied intent are:");
            for (i = 0; i < result.length; i++) {
                Log.debug(TAG, result[i].toString());
            }
        }
        else {
            Log.warn(TAG, "No raw IDs found for URI: " + intent.getData() + ", returning empty array");
            result = new ConstituentContact[0];
        }
        return result;
    }

    /**
     * @return "first name"+" "+"last name" for the supplied raw contact ID.
     */
    public static String getNameForRawContact(ContentResolver cr, long rawContactId) {
        // Returns "" when there is no StructuredName row. Only the first such row is used.
        String result = "";
        // The MIME type is quoted as a SQL string literal inside the selection.
        String where = ContactsContract.Data.RAW_CONTACT_ID + "=" + rawContactId + " AND " +
            ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE +
            "'";
        Cursor nameCursor = cr.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            where, null, null); // null for default ("unordered") sort order

        try {
            if (nameCursor != null && nameCursor.moveToFirst()) {
                String firstName =
                    nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                String lastName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                // For example, names "A" and "B" give "A B", and an empty first name with "B"
                // gives just "B".
                firstName = cleanNameString(firstName);
                lastName = cleanNameString(lastName);

                // Concatenate first with last name with a space in between, if
                // first name is non-empty
                result = firstName + ((firstName.length() > 0) ? " " : "") + lastName;
            }
        }
        finally {
            if (nameCursor != null) {
                nameCursor.close();
            }
        }

        return result;
    }

    /**
     * Null and the literal text "null" become empty, otherwise the name is trimmed. The "null"
     * check runs before trimming, so " null " comes back as "null".
     */
    private static String cleanNameString(String name) {
        return ((name == null) || "null".equals(name)) ? "" : name.trim();
    }

    /**
     * Small class to represent a raw contact's ID, display name, account name and type.
     */
    public static class ConstituentContact {
        /**
         * Immutable: every field is set once in the constructor.
         */
        private long mId;
        private String mAccountType;
        private String mAccountName;
        private String mDisplayName;

        public ConstituentContact(long id, String accountType, String accountName, String displayName) {
            mId = id;
            mAccountType = accountType;
            mAccountName = accountName;
            mDisplayName = displayName;
        }

        public long getId() {
            return mId;
        }

        public String getAccountType() {
            return mAccountType;
        }

        public String getAccountName() {
            return mAccountName;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        @Override
        public String toString() {
            // Produces text like "[12][A B] name / type", used for debug logging.
            return "[" + mId + "][" + mDisplayName + "] " + mAccountName + " / " + mAccountType;
        }
    }

}
