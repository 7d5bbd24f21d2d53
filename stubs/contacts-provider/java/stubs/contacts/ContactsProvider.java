// A stand-in for the phone's contacts provider (authority com.android.contacts), for tests and the start command on this machine.
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.provider.ContactsContract.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The parts of Android's contacts provider that the app calls, over SQLite: raw contacts, their data
 * rows, one aggregate contact per raw contact, groups, account settings, the raw-contact entities
 * view and the phone-number lookup.
 *
 * <pre>
 *   Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
 *   // then the app's ContentResolver calls on content://com.android.contacts/... reach it
 * </pre>
 *
 * As on a device: a change by a caller that is not a sync adapter (no
 * {@code caller_is_syncadapter=true} on the URI) to a raw contact or its data sets its DIRTY flag;
 * every change bumps its VERSION once per transaction; such a caller's delete only marks the raw
 * contact DELETED=1 (and DIRTY=1) and drops its aggregate, while a sync adapter's delete (or any
 * delete of a raw contact without an account) removes it with its data; a delete of
 * {@code raw_contacts/<id>} ignores the selection; {@code account_name}/{@code account_type} URI
 * parameters limit queries, updates and deletes to that account; the Data view leaves
 * out raw contacts marked deleted, the entities view does not; {@code applyBatch} runs in one
 * transaction (rolled back if an operation throws). The contact's display name comes from the
 * StructuredName row (else organization, phone, email). Photos stay in the data row's DATA15 blob
 * (no display photo files). The database is the file {@value #DATABASE} of the app's databases.
 * URIs and operations that the app does not use throw UnsupportedOperationException.
 */
public final class ContactsProvider extends ContentProvider {

    public static final String DATABASE = "contacts-stand-in.db";

    private static final int RAW_CONTACTS = 1;
    private static final int RAW_CONTACTS_ID = 2;
    private static final int RAW_CONTACT_ENTITIES = 3;
    private static final int DATA = 4;
    private static final int DATA_ID = 5;
    private static final int CONTACTS = 6;
    private static final int CONTACTS_ID = 7;
    private static final int PHONE_LOOKUP = 8;
    private static final int GROUPS = 9;
    private static final int GROUPS_ID = 10;
    private static final int SETTINGS = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(a, "raw_contact_entities", RAW_CONTACT_ENTITIES);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUPS_ID);
        MATCHER.addURI(a, "settings", SETTINGS);
    }

    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
            + " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT,"
            + " data13 TEXT, data14 TEXT, data15 TEXT,"
            + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT";
    private static final String DATA_SELECT = "d.mimetype, d.is_primary, d.is_super_primary, d.data_version,"
            + " d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7, d.data8, d.data9, d.data10,"
            + " d.data11, d.data12, d.data13, d.data14, d.data15,"
            + " d.data_sync1, d.data_sync2, d.data_sync3, d.data_sync4,"
            + " (SELECT g.sourceid FROM groups g WHERE d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE
            + "' AND g._id = d.data1) AS group_sourceid";
    private static final String RAW_SELECT = "r.account_name, r.account_type, r.data_set, r.sourceid,"
            + " r.version, r.dirty, r.deleted, r.sync1, r.sync2, r.sync3, r.sync4, r.starred,"
            + " r.raw_contact_is_read_only";

    private SQLiteOpenHelper helper;

    /** Raw contacts changed in the running transaction: VERSION + 1 (and DIRTY) at its end. */
    private final Set<Long> changed = new LinkedHashSet<>();
    private final Set<Long> dirty = new LinkedHashSet<>();
    private boolean inBatch;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                        + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
                        + " raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0, display_name TEXT,"
                        + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                        + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
                        + " data_version INTEGER NOT NULL DEFAULT 0, " + DATA_COLUMNS + ")");
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name_raw_contact_id INTEGER, display_name TEXT, lookup TEXT,"
                        + " has_phone_number INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                        + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, title TEXT, notes TEXT, system_id TEXT,"
                        + " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                        + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
                        + " group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                        + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, data_set TEXT,"
                        + " ungrouped_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                        + " UNIQUE (account_name, account_type, data_set) ON CONFLICT REPLACE)");
                // Data rows of raw contacts that have an aggregate, i.e. are not marked deleted.
                db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, "
                        + DATA_SELECT + ", " + RAW_SELECT + ", r.contact_id AS contact_id,"
                        + " c.display_name AS display_name, c.lookup AS lookup,"
                        + " c.has_phone_number AS has_phone_number"
                        + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " JOIN contacts c ON r.contact_id = c._id");
                // Every raw contact, with one row per data row (or one row without data).
                db.execSQL("CREATE VIEW view_raw_entities AS SELECT r._id AS _id, r.contact_id AS contact_id, "
                        + RAW_SELECT + ", d._id AS data_id, " + DATA_SELECT
                        + " FROM raw_contacts r LEFT OUTER JOIN data d ON d.raw_contact_id = r._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // ---------------------------------------------------------------- queries

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, withAccount(uri, selection), selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS_ID:
                return db.query("raw_contacts", projection, withId(ContentUris.parseId(uri), selection), selectionArgs,
                        null, null, sortOrder);
            case RAW_CONTACT_ENTITIES:
                return db.query("view_raw_entities", projection, withAccount(uri, selection), selectionArgs, null, null,
                        sortOrder);
            case DATA:
                return db.query("view_data", projection, withAccount(uri, selection), selectionArgs, null, null, sortOrder);
            case DATA_ID:
                return db.query("view_data", projection, withId(ContentUris.parseId(uri), selection), selectionArgs,
                        null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACTS_ID:
                return db.query("contacts", projection, withId(ContentUris.parseId(uri), selection), selectionArgs,
                        null, null, sortOrder);
            case PHONE_LOOKUP:
                return phoneLookup(db, uri.getLastPathSegment(), projection, selection, selectionArgs, sortOrder);
            case GROUPS:
                return db.query("groups", projection, withAccount(uri, selection), selectionArgs, null, null, sortOrder);
            case GROUPS_ID:
                return db.query("groups", projection, withId(ContentUris.parseId(uri), selection), selectionArgs,
                        null, null, sortOrder);
            case SETTINGS:
                return db.query("settings", projection, withAccount(uri, selection), selectionArgs, null, null, sortOrder);
            default:
                throw unsupported("query", uri);
        }
    }

    /**
     * The phone data rows whose number matches {@code number} as PhoneNumberUtils.compare does (the
     * device's loose match), one row each, with the contact's columns: _id is the contact id.
     */
    private Cursor phoneLookup(SQLiteDatabase db, String number, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(number)) {
            // The lookup scans every phone data row of a raw contact not marked deleted and tests
            // each number with PhoneNumberUtils.compare. The device provider instead looks numbers
            // up by their normalized form. Matches can therefore differ from a device for numbers
            // that the two methods treat differently.
            try (Cursor c = db.query("view_data", new String[] {"_id", "data1"}, "mimetype = ?",
                    new String[] {Phone.CONTENT_ITEM_TYPE}, null, null, null)) {
                while (c.moveToNext()) {
                    if (!c.isNull(1) && PhoneNumberUtils.compare(c.getString(1), number)) {
                        ids.add(c.getString(0));
                    }
                }
            }
        }
        String table = "(SELECT contact_id AS _id, contact_id, _id AS data_id, display_name, lookup,"
                + " has_phone_number, starred, data1 AS number, data2 AS type, data3 AS label,"
                + " data4 AS normalized_number FROM view_data WHERE _id IN (" + TextUtils.join(",", ids) + "))";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    // ---------------------------------------------------------------- writes

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        inBatch = true;
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            endOfTransaction(db);
            db.setTransactionSuccessful();
            return results;
        } finally {
            inBatch = false;
            changed.clear();
            dirty.clear();
            db.endTransaction();
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = begin();
        try {
            Uri result;
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                    result = ContentUris.withAppendedId(RawContacts.CONTENT_URI, insertRawContact(db, uri, values));
                    break;
                case DATA:
                    result = ContentUris.withAppendedId(Data.CONTENT_URI, insertData(db, uri, values));
                    break;
                case GROUPS: {
                    ContentValues v = new ContentValues(values);
                    if (!isSyncAdapter(uri)) {
                        v.put(Groups.DIRTY, 1);
                    }
                    result = ContentUris.withAppendedId(Groups.CONTENT_URI, db.insertOrThrow("groups", null, v));
                    break;
                }
                case SETTINGS:
                    result = ContentUris.withAppendedId(Settings.CONTENT_URI, db.insertOrThrow("settings", null, values));
                    break;
                default:
                    throw unsupported("insert", uri);
            }
            commit(db);
            return result;
        } finally {
            end(db);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = begin();
        try {
            boolean syncAdapter = isSyncAdapter(uri);
            int count = 0;
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                case RAW_CONTACTS_ID: {
                    if (values.containsKey(RawContacts.CONTACT_ID)) {
                        throw new IllegalArgumentException("contact_id is assigned by the provider");
                    }
                    String where = MATCHER.match(uri) == RAW_CONTACTS_ID
                            ? withId(ContentUris.parseId(uri), selection) : withAccount(uri, selection);
                    if (!syncAdapter) {
                        where = and(where, "raw_contact_is_read_only = 0");
                    }
                    for (long id : ids(db, "raw_contacts", where, selectionArgs)) {
                        count += db.update("raw_contacts", values, "_id = " + id, null);
                        touch(id, syncAdapter);
                    }
                    break;
                }
                case DATA:
                case DATA_ID: {
                    String where = MATCHER.match(uri) == DATA_ID
                            ? withId(ContentUris.parseId(uri), selection) : withAccount(uri, selection);
                    for (long id : ids(db, "view_data", where, selectionArgs)) {
                        long rawContactId = rawContactIdOfData(db, id);
                        ContentValues v = new ContentValues(values);
                        v.remove(Data.RAW_CONTACT_ID);
                        v.remove(Data.MIMETYPE);
                        db.update("data", v, "_id = " + id, null);
                        db.execSQL("UPDATE data SET data_version = data_version + 1 WHERE _id = " + id);
                        fillStructuredName(db, id);
                        primaries(db, id, rawContactId, values);
                        touch(rawContactId, syncAdapter);
                        count++;
                    }
                    break;
                }
                default:
                    throw unsupported("update", uri);
            }
            commit(db);
            return count;
        } finally {
            end(db);
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = begin();
        try {
            boolean syncAdapter = isSyncAdapter(uri);
            int count = 0;
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                    for (long id : ids(db, "raw_contacts", withAccount(uri, selection), selectionArgs)) {
                        count += deleteRawContact(db, id, syncAdapter);
                    }
                    break;
                case RAW_CONTACTS_ID:
                    // As on a device, the id alone picks the row: the selection is not applied.
                    count = deleteRawContact(db, ContentUris.parseId(uri), syncAdapter);
                    break;
                case DATA:
                case DATA_ID: {
                    String where = MATCHER.match(uri) == DATA_ID
                            ? withId(ContentUris.parseId(uri), selection) : withAccount(uri, selection);
                    for (long id : ids(db, "view_data", where, selectionArgs)) {
                        long rawContactId = rawContactIdOfData(db, id);
                        count += db.delete("data", "_id = " + id, null);
                        touch(rawContactId, syncAdapter);
                    }
                    break;
                }
                default:
                    throw unsupported("delete", uri);
            }
            commit(db);
            return count;
        } finally {
            end(db);
        }
    }

    private long insertRawContact(SQLiteDatabase db, Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.remove(RawContacts.CONTACT_ID);
        String name = uri.getQueryParameter(RawContacts.ACCOUNT_NAME);
        String type = uri.getQueryParameter(RawContacts.ACCOUNT_TYPE);
        if (name != null || type != null) {
            v.put(RawContacts.ACCOUNT_NAME, name);
            v.put(RawContacts.ACCOUNT_TYPE, type);
        }
        if (TextUtils.isEmpty(v.getAsString(RawContacts.ACCOUNT_NAME))
                != TextUtils.isEmpty(v.getAsString(RawContacts.ACCOUNT_TYPE))) {
            throw new IllegalArgumentException("Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE");
        }
        long id = db.insertOrThrow("raw_contacts", null, v);
        // Each raw contact that is not inserted as deleted gets its own new contacts row and keeps
        // it. On a device the aggregator may join several raw contacts into one contact. Here
        // contact ids never merge or split, and the lookup key is just "r" followed by the raw
        // contact id.
        if (!flag(v, RawContacts.DELETED)) {
            ContentValues contact = new ContentValues();
            contact.put("name_raw_contact_id", id);
            contact.put(Contacts.LOOKUP_KEY, "r" + id);
            long contactId = db.insertOrThrow("contacts", null, contact);
            db.execSQL("UPDATE raw_contacts SET contact_id = " + contactId + " WHERE _id = " + id);
        }
        changed.add(id);
        return id;
    }

    private long insertData(SQLiteDatabase db, Uri uri, ContentValues values) {
        Long rawContactId = values.getAsLong(Data.RAW_CONTACT_ID);
        if (rawContactId == null) {
            throw new IllegalArgumentException("raw_contact_id is required");
        }
        if (TextUtils.isEmpty(values.getAsString(Data.MIMETYPE))) {
            throw new IllegalArgumentException("mimetype is required");
        }
        if (ids(db, "raw_contacts", "_id = " + rawContactId, null).isEmpty()) {
            throw new IllegalArgumentException("no raw contact " + rawContactId);
        }
        ContentValues v = new ContentValues(values);
        v.remove(Data.DATA_VERSION);
        long id = db.insertOrThrow("data", null, v);
        fillStructuredName(db, id);
        primaries(db, id, rawContactId, values);
        touch(rawContactId, isSyncAdapter(uri));
        return id;
    }

    /**
     * A sync adapter's delete, or the delete of a raw contact without an account (local), removes the
     * raw contact with its data; anyone else's marks it DELETED=1 and DIRTY=1 and drops its aggregate.
     */
    private int deleteRawContact(SQLiteDatabase db, long id, boolean syncAdapter) {
        boolean local = !ids(db, "raw_contacts", "_id = " + id + " AND account_name IS NULL", null).isEmpty();
        db.delete("contacts", "_id = (SELECT contact_id FROM raw_contacts WHERE _id = " + id + ")", null);
        if (syncAdapter || local) {
            db.delete("data", "raw_contact_id = " + id, null);
            changed.remove(id);
            dirty.remove(id);
            return db.delete("raw_contacts", "_id = " + id, null);
        }
        ContentValues v = new ContentValues();
        v.put(RawContacts.DELETED, 1);
        v.put(RawContacts.DIRTY, 1);
        v.putNull(RawContacts.CONTACT_ID);
        int count = db.update("raw_contacts", v, "_id = " + id, null);
        if (count > 0) {
            touch(id, false);
        }
        return count;
    }

    // ---------------------------------------------------------------- the provider's own upkeep

    /** A StructuredName row without a display name (DATA1) gets one joined from its parts. */
    private void fillStructuredName(SQLiteDatabase db, long dataId) {
        // This stub only builds DATA1 from the parts, joining them with spaces in the fixed order
        // prefix, given, middle, family, suffix, whatever the locale. The device provider also
        // works the other way, splitting a given display name that has no parts into its name
        // fields. That split never happens here, so the part columns stay as the caller wrote
        // them.
        try (Cursor c = db.query("data", new String[] {"data4", "data2", "data5", "data3", "data6"},
                "_id = " + dataId + " AND mimetype = ? AND IFNULL(data1, '') = ''",
                new String[] {StructuredName.CONTENT_ITEM_TYPE}, null, null, null)) {
            if (c.moveToFirst()) {
                List<String> parts = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    if (!TextUtils.isEmpty(c.getString(i))) {
                        parts.add(c.getString(i));
                    }
                }
                if (!parts.isEmpty()) {
                    ContentValues v = new ContentValues();
                    v.put(StructuredName.DISPLAY_NAME, TextUtils.join(" ", parts));
                    db.update("data", v, "_id = " + dataId, null);
                }
            }
        }
    }

    /**
     * IS_SUPER_PRIMARY implies IS_PRIMARY; a primary row clears the flag on the raw contact's other
     * rows of its mimetype (one aggregate per raw contact, so super-primary is cleared there too).
     */
    private void primaries(SQLiteDatabase db, long dataId, long rawContactId, ContentValues values) {
        boolean superPrimary = flag(values, Data.IS_SUPER_PRIMARY);
        boolean primary = superPrimary || flag(values, Data.IS_PRIMARY);
        String others = "raw_contact_id = " + rawContactId + " AND _id <> " + dataId
                + " AND mimetype = (SELECT mimetype FROM data WHERE _id = " + dataId + ")";
        if (superPrimary) {
            db.execSQL("UPDATE data SET is_primary = 1 WHERE _id = " + dataId);
            db.execSQL("UPDATE data SET is_super_primary = 0 WHERE " + others);
        }
        if (primary) {
            db.execSQL("UPDATE data SET is_primary = 0 WHERE " + others);
        }
    }

    /** Marks the raw contact changed in this transaction, and dirty unless a sync adapter changed it. */
    private void touch(long rawContactId, boolean syncAdapter) {
        changed.add(rawContactId);
        if (!syncAdapter) {
            dirty.add(rawContactId);
        }
    }

    /** At the end of a transaction: VERSION + 1, DIRTY, and the aggregate's name and flags. */
    private void endOfTransaction(SQLiteDatabase db) {
        for (long id : changed) {
            db.execSQL("UPDATE raw_contacts SET version = version + 1" + (dirty.contains(id) ? ", dirty = 1" : "")
                    + " WHERE _id = " + id);
            String name = displayName(db, id);
            ContentValues raw = new ContentValues();
            raw.put(RawContacts.DISPLAY_NAME_PRIMARY, name);
            db.update("raw_contacts", raw, "_id = " + id, null);
            ContentValues contact = new ContentValues();
            contact.put(Contacts.DISPLAY_NAME, name);
            contact.put(Contacts.HAS_PHONE_NUMBER, ids(db, "data", "raw_contact_id = " + id + " AND mimetype = ?",
                    new String[] {Phone.CONTENT_ITEM_TYPE}).isEmpty() ? 0 : 1);
            contact.put(Contacts.STARRED, DatabaseUtils.longForQuery(db,
                    "SELECT IFNULL((SELECT starred FROM raw_contacts WHERE _id = " + id + "), 0)", null));
            db.update("contacts", contact, "_id = (SELECT contact_id FROM raw_contacts WHERE _id = " + id + ")", null);
        }
        changed.clear();
        dirty.clear();
    }

    /** The first non-empty of: structured name, organization, phone number, email address. */
    private static String displayName(SQLiteDatabase db, long rawContactId) {
        // The device provider also ranks a phonetic name and a nickname as display name sources,
        // between the structured name and the organization. Those kinds are skipped here. A raw
        // contact with only a nickname, for example, ends with a null display name on both the raw
        // contact and its contact.
        String[] kinds = {StructuredName.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE,
                Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE};
        for (String kind : kinds) {
            try (Cursor c = db.query("data", new String[] {"data1"},
                    "raw_contact_id = " + rawContactId + " AND mimetype = ? AND IFNULL(data1, '') <> ''",
                    new String[] {kind}, null, null, "is_primary DESC, _id")) {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private SQLiteDatabase begin() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!inBatch) {
            db.beginTransaction();
        }
        return db;
    }

    /**
     * Unlike the device's contacts provider, no write path here calls
     * ContentResolver.notifyChange. A ContentObserver registered on a contacts, raw contacts or
     * data URI is therefore never told of inserts, updates or deletes, whether they are made
     * singly or through applyBatch.
     */
    private void commit(SQLiteDatabase db) {
        if (!inBatch) {
            endOfTransaction(db);
            db.setTransactionSuccessful();
        }
    }

    private void end(SQLiteDatabase db) {
        if (!inBatch) {
            changed.clear();
            dirty.clear();
            db.endTransaction();
        }
    }

    private static boolean isSyncAdapter(Uri uri) {
        String value = uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER);
        return value != null && !"false".equalsIgnoreCase(value) && !"0".equals(value);
    }

    /** The selection, limited to the account named by the URI's account parameters, if any. */
    private static String withAccount(Uri uri, String selection) {
        String name = uri.getQueryParameter(RawContacts.ACCOUNT_NAME);
        String type = uri.getQueryParameter(RawContacts.ACCOUNT_TYPE);
        if (TextUtils.isEmpty(name) != TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE");
        }
        if (TextUtils.isEmpty(name)) {
            return selection;
        }
        return and("account_name = " + DatabaseUtils.sqlEscapeString(name)
                + " AND account_type = " + DatabaseUtils.sqlEscapeString(type), selection);
    }

    private static String withId(long id, String selection) {
        return and("_id = " + id, selection);
    }

    private static String and(String a, String b) {
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return TextUtils.isEmpty(a) ? b : "(" + a + ") AND (" + b + ")";
    }

    private static List<Long> ids(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.query(table, new String[] {"_id"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    private static long rawContactIdOfData(SQLiteDatabase db, long dataId) {
        return DatabaseUtils.longForQuery(db, "SELECT raw_contact_id FROM data WHERE _id = " + dataId, null);
    }

    /** A flag as a caller may put it: 1/0, true/false or "1"/"0". */
    private static boolean flag(ContentValues values, String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        return value != null && !"0".equals(value.toString()) && !"false".equalsIgnoreCase(value.toString());
    }

    private static UnsupportedOperationException unsupported(String operation, Uri uri) {
        return new UnsupportedOperationException("The contacts provider stand-in has no " + operation + " for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return RawContacts.CONTENT_ITEM_TYPE;
            case RAW_CONTACT_ENTITIES:
                return RawContactsEntity.CONTENT_TYPE;
            case DATA:
                return Data.CONTENT_TYPE;
            case DATA_ID:
                return DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                        "SELECT mimetype FROM data WHERE _id = " + ContentUris.parseId(uri), null);
            case CONTACTS:
                return Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            case PHONE_LOOKUP:
                return PhoneLookup.CONTENT_TYPE;
            case GROUPS:
                return Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return Groups.CONTENT_ITEM_TYPE;
            case SETTINGS:
                return Settings.CONTENT_TYPE;
            default:
                return null;
        }
    }
}
