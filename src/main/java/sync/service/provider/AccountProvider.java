/*
 * Stores the sync accounts in SQLite across three tables: server rows, registry rows for kinds of
 * database (the schema creates one, for contacts) and database rows that link an account to a
 * registry entry, read together through a view. query maps each URI shape to a table or the view
 * and narrows the selection by ids from the path. Inserting a server also adds one database row
 * per registry entry, and deleting servers removes their orphaned database rows. Every write
 * notifies observers of the whole authority. The subclass hooks run unless the URI has self=true
 * or, for deletes, is the protected URI.
 */
package sync.service.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telvivik.mobile.R;

import sync.service.SyncConstants;
import sync.service.log.Log;
import sync.settings.databases.EverdroidContactsDatabase;

/**
 * The sync accounts' provider ({@link Account}): the server accounts, the registered kinds of
 * database (the contacts one) and each account's databases, in SQLite. A change of accounts or
 * databases made through the provider calls {@link #onAccountsModified} or
 * {@link #onDatabasesModified}; a URI with {@code self=true} (the provider's own writes) and the
 * protected URI skip them.
 */
public abstract class AccountProvider extends ContentProvider {
    private static final String TAG = "SYNCML/PROVIDER";
    private static final String DATABASE_NAME = "accounts.db";
    /**
     * Raising this runs Helper.onUpgrade, which keeps the data only when upgrading from version
     * 16.
     */
    private static final int DATABASE_VERSION = 17;
    /**
     * At most five seconds are spent waiting for the previous modification's requests.
     */
    private static final long ASYNC_WAIT_MS = 5000;

    /**
     * These codes only tell the URI shapes apart and must stay distinct.
     */
    private static final int SERVERS = 1;
    private static final int SERVER = 2;
    private static final int PROTECTED_SERVERS = 3;
    private static final int DATABASES = 4;
    private static final int DATABASE = 5;
    private static final int REGISTRY_VIEW = 6;
    private static final int SERVER_REGISTRY_VIEW = 7;
    private static final int SERVER_REGISTRY_VIEW_ITEM = 8;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        final String authority = SyncConstants.ACCOUNT_AUTHORITY;
        MATCHER.addURI(authority, "server", SERVERS);
        // "#" matches a numeric segment only, so server/abc gets NO_MATCH and every operation
        // rejects it.
        MATCHER.addURI(authority, "server/#", SERVER);
        MATCHER.addURI(authority, "protected/server", PROTECTED_SERVERS);
        MATCHER.addURI(authority, "database", DATABASES);
        MATCHER.addURI(authority, "database/#", DATABASE);
        MATCHER.addURI(authority, Account.DatabaseRegistryView.PATH, REGISTRY_VIEW);
        // For server/3/database_registry the path segments are server, 3 and database_registry, so
        // get(1) gives the account id 3.
        MATCHER.addURI(authority, "server/#/" + Account.DatabaseRegistryView.PATH, SERVER_REGISTRY_VIEW);
        MATCHER.addURI(authority, "server/#/" + Account.DatabaseRegistryView.PATH + "/#", SERVER_REGISTRY_VIEW_ITEM);
    }

    private Helper mHelper;
    /**
     * The latch of the most recent modification's requests, replaced on each startAsyncRequest.
     */
    private CountUpDownLatch mLastRequests;

    /** Account rows were inserted, changed or deleted. */
    protected abstract void onAccountsModified(SQLiteDatabase db);

    /** Database rows were changed. */
    protected abstract void onDatabasesModified(SQLiteDatabase db);

    /** The database was upgraded from {@code oldVersion}. */
    protected abstract void onUpgraded(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public boolean onCreate() {
        mHelper = new Helper(getContext());
        return true;
    }

    public SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * A latch for the account requests that one modification starts; the next one first waits
     * (a while) for the previous requests to end.
     */
    protected synchronized CountUpDownLatch startAsyncRequest() {
        // The wait happens under the provider's lock, so concurrent callers queue behind it. The
        // latch is replaced whether or not the old one reached zero within the wait.
        if (mLastRequests != null) {
            try {
                mLastRequests.await(ASYNC_WAIT_MS);
            } catch (InterruptedException e) {
                // After an interrupt the flag is set again and the new latch is made without
                // further waiting.
                Thread.currentThread().interrupt();
            }
        }
        mLastRequests = new CountUpDownLatch();
        return mLastRequests;
    }

    private static boolean isSelf(Uri uri) {
        // Only the exact lowercase value true counts; a missing parameter gives null and counts as
        // false.
        return "true".equals(uri.getQueryParameter("self"));
    }

    private static String and(String selection, String clause) {
        // Wrapping the caller's selection in parentheses keeps an OR inside it from escaping the
        // added clause: "a=1 OR b=2" with "_id=?" gives "(a=1 OR b=2) AND _id=?".
        return (selection == null || selection.length() == 0) ? clause : "(" + selection + ") AND " + clause;
    }

    /**
     * The new argument goes last, matching the placeholder that and() appended last. For example,
     * {"x"} plus "3" gives {"x", "3"}, and null plus "3" gives {"3"}.
     */
    private static String[] plus(String[] args, String arg) {
        final int n = (args == null) ? 0 : args.length;
        final String[] result = new String[n + 1];
        if (n > 0) {
            System.arraycopy(args, 0, result, 0, n);
        }
        result[n] = arg;
        return result;
    }

    @Override
    public String getType(Uri uri) {
        final String vendor = SyncConstants.ACCOUNT_VENDOR;
        switch (MATCHER.match(uri)) {
            case SERVERS: case PROTECTED_SERVERS: return "vnd.android.cursor.dir/" + vendor + ".server";
            case SERVER: return "vnd.android.cursor.item/" + vendor + ".server";
            case DATABASES: case REGISTRY_VIEW: case SERVER_REGISTRY_VIEW: return "vnd.android.cursor.dir/" + vendor + ".database";
            case DATABASE: case SERVER_REGISTRY_VIEW_ITEM: return "vnd.android.cursor.item/" + vendor + ".database";
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        final SQLiteDatabase db = mHelper.getReadableDatabase();
        final String table;
        switch (MATCHER.match(uri)) {
            case SERVERS: case PROTECTED_SERVERS: table = "server"; break;
            case SERVER:
                table = "server";
                selection = and(selection, "_id=?");
                args = plus(args, uri.getPathSegments().get(1));
                break;
            case DATABASES: table = "database"; break;
            case DATABASE:
                table = "database";
                selection = and(selection, "_id=?");
                args = plus(args, uri.getLastPathSegment());
                break;
            case REGISTRY_VIEW: table = "database_registry"; break;
            case SERVER_REGISTRY_VIEW:
                table = "database_registry";
                selection = and(selection, "_accountid=?");
                args = plus(args, uri.getPathSegments().get(1));
                break;
            case SERVER_REGISTRY_VIEW_ITEM:
                table = "database_registry";
                // For server/3/database_registry/7 this gives "..._accountid=?) AND _id=?" with
                // arguments ending in "3", "7", in the same order as the placeholders.
                selection = and(and(selection, "_accountid=?"), "_id=?");
                args = plus(plus(args, uri.getPathSegments().get(1)), uri.getLastPathSegment());
                break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final Cursor c = db.query(table, projection, selection, args, null, null, sortOrder);
        // Watching the authority root matches notifyChange, so any write through this provider
        // refreshes every cursor it returned.
        c.setNotificationUri(getContext().getContentResolver(), Account.AUTHORITY_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the server collection takes inserts; this is the one place the provider creates
        // database rows.
        if (MATCHER.match(uri) != SERVERS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        // The column is NOT NULL UNIQUE, so a second account with the same server URI makes
        // insertOrThrow throw.
        if (values.getAsString("_serveruri") == null) {
            throw new IllegalArgumentException("No server URI");
        }
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        final long id = db.insertOrThrow("server", null, values);
        // Each registry entry's server URI is copied into the new database row. With only the
        // contacts entry, a new account gets one database row, disabled by the column default.
        final Cursor registry = db.query("registry", new String[] { "_id", "_serveruri" }, null, null, null, null, null);
        try {
            while (registry.moveToNext()) {
                ContentValues database = new ContentValues();
                database.put("_accountid", id);
                database.put("_registryid", registry.getLong(0));
                database.put("_serveruri", registry.getString(1));
                db.insert("database", null, database);
            }
        } finally {
            registry.close();
        }
        // The hook runs after the database rows exist, so it sees the new account complete.
        if (!isSelf(uri)) {
            onAccountsModified(db);
        }
        notifyChange();
        // For example, a new row id of 5 returns the server collection URI with /5 appended.
        return ContentUris.withAppendedId(Account.Server.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        final int match = MATCHER.match(uri);
        final int count;
        switch (match) {
            case SERVER:
                count = db.update("server", values, and(selection, "_id=?"), plus(args, uri.getPathSegments().get(1)));
                break;
            case SERVERS:
                count = db.update("server", values, selection, args);
                break;
            // A view item is written through its database row, found by the last path segment,
            // which is that row's _id.
            case DATABASE: case SERVER_REGISTRY_VIEW_ITEM:
                count = db.update("database", values, and(selection, "_id=?"), plus(args, uri.getLastPathSegment()));
                break;
            default: throw new IllegalArgumentException("Cannot update " + uri);
        }
        // The hooks run only when rows changed; observers are notified even when none did.
        if (count > 0 && !isSelf(uri)) {
            if (match == SERVER || match == SERVERS) {
                onAccountsModified(db);
            } else {
                onDatabasesModified(db);
            }
        }
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        final int match = MATCHER.match(uri);
        // A single server is selected by path segment 1, its id; other URI shapes cannot delete.
        if (match == SERVER) {
            selection = and(selection, "_id=?");
            args = plus(args, uri.getPathSegments().get(1));
        } else if (match != SERVERS && match != PROTECTED_SERVERS) {
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        final int count = db.delete("server", selection, args);
        // This runs after every delete, even one that matched nothing, and drops the database rows
        // whose account no longer exists.
        db.delete("database", "_accountid NOT IN (SELECT _id FROM server)", null);
        // Deletes through the protected URI never reach the hook, whatever the self parameter
        // says.
        if (count > 0 && match != PROTECTED_SERVERS && !isSelf(uri)) {
            onAccountsModified(db);
        }
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Account.AUTHORITY_URI, null);
    }

    private final class Helper extends SQLiteOpenHelper {
        private final Context mContext;

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE server URI allows one account per server.
            db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT,"
                    + " _serveruri TEXT NOT NULL UNIQUE, _serveruser TEXT, _serverpassword TEXT, _repeattype INTEGER,"
                    + " _repeatenabled INTEGER DEFAULT 0, _repeatstart INTEGER, _remotesync INTEGER DEFAULT 0,"
                    + " _autosync INTEGER DEFAULT 2, _roaming INTEGER DEFAULT 0, _lastsynchronized INTEGER DEFAULT 0,"
                    + " _enabled INTEGER DEFAULT 1, _valid INTEGER DEFAULT 1, _deletelock INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE registry (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name INTEGER,"
                    + " _description INTEGER, _icon INTEGER, _packagename TEXT, _authority TEXT, _syncable INTEGER,"
                    + " _serveruri TEXT)");
            db.execSQL("CREATE TABLE database (_id INTEGER PRIMARY KEY AUTOINCREMENT, _accountid INTEGER NOT NULL,"
                    + " _registryid INTEGER NOT NULL, _enabled INTEGER DEFAULT 0, _serveruri TEXT, _serveruser TEXT,"
                    + " _serverpassword TEXT, _metaid INTEGER DEFAULT -1, _autosync INTEGER DEFAULT 2)");
            // A database row whose _registryid has no registry row drops out of the view, since
            // this is an inner join.
            db.execSQL("CREATE VIEW database_registry AS SELECT d._id AS _id, d._accountid AS _accountid,"
                    + " d._enabled AS _enabled, d._serveruri AS _serveruri, d._serveruser AS _serveruser,"
                    + " d._serverpassword AS _serverpassword, d._metaid AS _metaid, d._autosync AS _autosync,"
                    + " r._name AS _name, r._description AS _description, r._icon AS _icon,"
                    + " r._packagename AS _packagename, r._authority AS _authority, r._syncable AS _syncable"
                    + " FROM database d JOIN registry r ON d._registryid = r._id");
            ContentValues contacts = new ContentValues();
            // _name holds a string resource id, which is why the registry's _name, _description
            // and _icon columns are INTEGER.
            contacts.put("_name", R.string.contacts_name);
            contacts.put("_description", 0);
            contacts.put("_icon", 0);
            contacts.put("_packagename", mContext.getPackageName());
            contacts.put("_authority", ContactsContract.AUTHORITY);
            contacts.put("_syncable", 1);
            contacts.put("_serveruri", EverdroidContactsDatabase.SERVER_URI);
            db.insert("registry", null, contacts);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.info(TAG, "Upgrading accounts from " + oldVersion + " to " + newVersion);
            // An upgrade from version 16 keeps every table; any other old version loses all
            // accounts and gets the schema rebuilt.
            if (oldVersion != 16) {
                db.execSQL("DROP VIEW IF EXISTS database_registry");
                db.execSQL("DROP TABLE IF EXISTS database");
                db.execSQL("DROP TABLE IF EXISTS registry");
                db.execSQL("DROP TABLE IF EXISTS server");
                onCreate(db);
            }
            // The subclass hook runs in both cases and, after a rebuild, sees the fresh schema.
            onUpgraded(db, oldVersion, newVersion);
        }
    }
}
