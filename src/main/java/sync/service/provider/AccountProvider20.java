/*
 * Keeps this app's Android accounts and their per-authority sync settings in line with the
 * provider's server and database tables. Entry points (onCreate, account-update and sync-status
 * listeners, and the onAccountsModified, onDatabasesModified and onUpgraded overrides) each first
 * call isInitialized, which sets up a background handler thread and listeners the first time the
 * required permissions are granted. Server rows are read into ResourceState lists. The matching
 * database rows per account id are read the same way. These lists then drive account creation and
 * removal through AccountManager, plus ContentResolver syncable and auto-sync flags. Listener
 * callbacks are debounced through the handler, and AccountManager callbacks count a shared latch
 * up and down.
 */
package sync.service.provider;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.SyncAdapterType;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import sync.service.SyncConstants;
import sync.service.log.Log;
import sync.service.utils.PermissionManager;

public class AccountProvider20 extends AccountProvider implements OnAccountsUpdateListener, SyncStatusObserver {

    private static final String LOG_TAG = "SYNCML/PROVIDER";

    /**
     * Selects database_registry rows for one account id, bound as the single argument, that have
     * an authority; rows with a NULL authority are never turned into sync-adapter states.
     */
    private static final String DATABASE_STATE_SELECTION = "_authority IS NOT NULL AND _accountid=?";

    /**
     * Debounce delays in milliseconds for posting to mHandler: settings changes wait 800 ms, and
     * the first account scan after initialization waits 300 ms.
     */
    private static final int DELAY_ON_STATUS_CHANGED = 800;
    private static final int DELAY_ACCOUNT_UPDATED = 300;
    protected static final int MSG_ON_STATUS_CHANGED = 1;
    private static final int MSG_ON_DELAYED_ACCOUNT_UPDATED = 2;

    /**
     * Same bit values as ContentResolver's sync observer type masks; only the settings mask is
     * registered and checked in onStatusChanged.
     */
    public static final int SYNC_OBSERVER_TYPE_ALL = 0x7FFFFFFF;
    public static final int SYNC_OBSERVER_TYPE_SETTINGS = 1;
    public static final int SYNC_OBSERVER_TYPE_ACTIVE = 4;
    public static final int SYNC_OBSERVER_TYPE_PENDING = 2;
    public static final int SYNC_OBSERVER_TYPE_STATUS = 8;

    /**
     * Column order matters: getServerStates reads these by index, so 0 is id, 1 to 3 are flags, 4
     * is the name and 5 is the fallback server uri.
     */
    private static final String[] SERVER_STATE_PROJECTION = new String[] {
        "_id",
        "_autosync",
        "_enabled",
        "_valid",
        "_name",
        "_serveruri",
    };

    /**
     * getDatabaseStates reads by index; index 3 is the authority string and index 4 the syncable
     * flag, which is not adjacent to the other flags.
     */
    private static final String[] DATABASE_STATE_PROJECTION = new String[] {
        "_id",
        "_autosync",
        "_enabled",
        "_authority",
        "_syncable",
    };

    /**
     * Initialization is postponed until every one of these permissions is granted, and it is
     * re-checked on each entry point.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
        "android.permission.READ_CONTACTS",
        "android.permission.WRITE_CONTACTS",
        "android.permission.READ_PHONE_STATE",
    };

    /**
     * Set once, after the handler thread, AccountManager and listeners exist; it is never reset,
     * so setup runs at most once while it stays true.
     */
    private boolean mInitialized;
    private SQLiteBatchHelper mBatchHelper;
    private HandlerThread mHandlerThread;
    private String mAccountType;
    private AccountManager mAccountManager;
    /**
     * Runs on mHandlerThread; it processes the debounced messages and receives AccountManager add
     * and remove callbacks.
     */
    private Handler mHandler;

    /**
     * Returns true when permissions are missing, whatever super returned, so the provider still
     * loads; otherwise it returns super's result after eager initialization.
     */
    @Override
    public boolean onCreate() {
        boolean result = super.onCreate();
        // The executor calls super.applyBatch rather than this.applyBatch, so the helper reaches
        // the base implementation instead of recursing into the override below.
        mBatchHelper = new SQLiteBatchHelper(this, new SQLiteBatchHelper.BatchExecutor() {
            @Override
            public ContentProviderResult[] execute(
                    ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
                return AccountProvider20.super.applyBatch(operations);
            }
        });
        if (!PermissionManager.isGranted(getContext(), REQUIRED_PERMISSIONS)) {
            result = true;
        } else {
            isInitialized();
        }
        return result;
    }

    /**
     * Returns false only while permissions are missing; on the first call with permissions granted
     * it performs the one-time setup and returns true, and later calls just return true.
     */
    private boolean isInitialized() {
        boolean result = true;
        Log.debug(LOG_TAG, "isInitialized()");
        boolean permissionsGranted = PermissionManager.isGranted(getContext(), REQUIRED_PERMISSIONS);
        if (mInitialized && permissionsGranted) {
            Log.debug(LOG_TAG, "isInitialized() = true");
        } else if (!permissionsGranted) {
            Log.debug(LOG_TAG, "isInitialized() = false, permissions not granted");
            result = false;
        } else {
            Log.debug(LOG_TAG, "isInitialized() = true, initializing first time");
            // Background thread that owns mHandler's looper, so debounced work and AccountManager
            // callbacks run off the caller's thread.
            mHandlerThread = new HandlerThread("AccountManager", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ON_DELAYED_ACCOUNT_UPDATED: {
                            // getAccounts returns accounts of every type; onAccountsUpdated
                            // filters them by mAccountType itself.
                            android.accounts.Account[] accounts = mAccountManager.getAccounts();
                            onAccountsUpdated(accounts);
                            break;
                        }
                        case MSG_ON_STATUS_CHANGED: {
                            // A null database makes the reconciliation go through this provider's
                            // own query and update URIs rather than a raw SQLiteDatabase.
                            onSyncAdaptersUpdated(null);
                            break;
                        }
                    }
                }
            };
            mAccountType = SyncConstants.ACCOUNT_TYPE;
            mAccountManager = AccountManager.get(getContext());
            // With a null handler the listener runs on the main thread. Passing false means it is
            // not called at once, which is why the delayed MSG_ON_DELAYED_ACCOUNT_UPDATED schedules the first scan.
            mAccountManager.addOnAccountsUpdatedListener(this, null, false);
            // Only settings changes are observed, which matches the single mask tested in
            // onStatusChanged.
            ContentResolver.addStatusChangeListener(SYNC_OBSERVER_TYPE_SETTINGS, this);
            mHandler.sendEmptyMessageDelayed(MSG_ON_DELAYED_ACCOUNT_UPDATED, DELAY_ACCOUNT_UPDATED);
            mInitialized = true;
            result = mInitialized;
        }
        return result;
    }

    /**
     * Every batch, including the maintenance delete in onAccountsUpdated, passes through
     * mBatchHelper.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        return mBatchHelper.applyBatch(operations);
    }

    @Override
    public void onStatusChanged(int which) {
        // Any change notice other than the exact settings mask is ignored.
        if (which == SYNC_OBSERVER_TYPE_SETTINGS) {
            Message msg = mHandler.obtainMessage(MSG_ON_STATUS_CHANGED);
            // Drops any pending status message before queueing the new one, so a burst of settings
            // changes within 800 ms collapses into a single onSyncAdaptersUpdated run.
            mHandler.removeMessages(MSG_ON_STATUS_CHANGED);
            mHandler.sendMessageDelayed(msg, DELAY_ON_STATUS_CHANGED);
        }
    }

    /**
     * Copies auto-sync changes from the system settings into the database table for enabled
     * databases, and forces auto-sync off in the system for disabled ones. This is the opposite
     * direction to onConfigureSyncAdapters.
     */
    protected void onSyncAdaptersUpdated(SQLiteDatabase db) {
        if (isInitialized()) {
            Log.debug(LOG_TAG, "onSyncAdaptersUpdated()");
            android.accounts.Account[] accounts = mAccountManager.getAccountsByType(mAccountType);
            HashSet<String> supportedAuthorities = getSupportedAuthorities();
            ArrayList<ResourceState> serverStates = getServerStates(db);
            ResourceState serverState;
            // Accounts with no matching server row are skipped; the server list is searched
            // linearly for each account.
            if (accounts != null) {
                for (int i = 0, length = accounts.length; i < length; i++) {
                    android.accounts.Account account = accounts[i];
                    try {
                        // A missing or non-numeric _accountid makes parseLong throw
                        // NumberFormatException (null included), so that account is skipped by the
                        // catch below.
                        long id = Long.parseLong(mAccountManager.getUserData(account, "_accountid"));
                        serverState = null;
                        Iterator<ResourceState> serverStatesIterator = serverStates.iterator();
                        while (serverState == null && serverStatesIterator.hasNext()) {
                            ResourceState s = serverStatesIterator.next();
                            if (s.mId == id) {
                                serverState = s;
                            }
                        }
                        if (serverState != null) {
                            // A fresh copy of the supported set is passed because
                            // getDatabaseStates removes authorities from it. Authorities without a
                            // row come back as placeholders with id -1 and enabled false, so they
                            // only reach the auto-sync-off branch.
                            ArrayList<ResourceState> databaseStates = getDatabaseStates(db, id, new HashSet<String>(supportedAuthorities));
                            for (ResourceState databaseState: databaseStates) {
                                ContentValues values;
                                boolean autoSync = ContentResolver.getSyncAutomatically(account, databaseState.mName);
                                if (databaseState.mEnabled) {
                                    if (autoSync != databaseState.mAutoSync) {
                                        values = new ContentValues();
                                        // Stores 2 for on; readers treat any value greater than 0
                                        // (database rows) or non-zero (server rows) as on, so 2
                                        // reads back as true.
                                        values.put("_autosync", autoSync ? 2 : 0);
                                        // The provider path adds the self parameter to the row
                                        // URI; a non-null db, as during an upgrade, is written
                                        // directly by row id.
                                        if (db == null) {
                                            update(self(ContentUris.withAppendedId(
                                                    Account.Database.CONTENT_URI, databaseState.mId)), values, null, null);
                                        } else {
                                            db.update("database", values, "_id=?", new String[] {
                                                String.valueOf(databaseState.mId) });
                                        }
                                    }
                                } else if (autoSync) {
                                    // A disabled database must not keep system auto-sync on, so
                                    // the system flag is cleared instead of updating the table.
                                    ContentResolver.setSyncAutomatically(account, databaseState.mName, false);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Ignore account with invalid account id
                    }
                }
            }
        }
    }

    /**
     * Deletes server rows whose account no longer exists among the accounts of mAccountType;
     * accounts of other types in the array are ignored.
     */
    @Override
    public void onAccountsUpdated(android.accounts.Account[] accounts) {
        if (isInitialized()) {
            Log.debug(LOG_TAG, "onAccountsUpdated(" + Arrays.toString(accounts) + ")");
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // Without a selection the delete is built with none. This happens for a null or empty
            // array, or when no account has mAccountType, and in those cases no server row is
            // protected.
            ContentProviderOperation.Builder deleteMissingAccounts = ContentProviderOperation.newDelete(self(Account.Server.PROTECTED_CONTENT_URI));
            if (accounts != null) {
                int length = accounts.length;
                if (length > 0) {
                    ArrayList<String> deleteArgs = new ArrayList<String>(length);
                    // For two matching accounts with ids "3" and "7" this builds "NOT (_id=? OR
                    // _id=?)" with arguments [3, 7], deleting every other row.
                    StringBuilder deleteSelection = new StringBuilder("NOT (");
                    for (int i = 0; i < length; i++) {
                        android.accounts.Account account = accounts[i];
                        if (mAccountType.equals(account.type)) {
                            String id = mAccountManager.getUserData(account, "_accountid");
                            if (!deleteArgs.isEmpty()) {
                                deleteSelection.append(" OR ");
                            }
                            deleteSelection.append("_id").append("=?");
                            deleteArgs.add(id);
                        }
                    }
                    deleteSelection.append(")");
                    // The "NOT ()" text built when nothing matched is discarded here rather than
                    // applied.
                    if (!deleteArgs.isEmpty()) {
                        deleteMissingAccounts.withSelection(deleteSelection.toString(), deleteArgs.toArray(new String[deleteArgs.size()]));
                    }
                }
            }
            // Perform delete of all accounts that has been already deleted by user/operating system
            operations.add(deleteMissingAccounts.build());
            try {
                // A failure is only logged, so the next account update retries the same cleanup.
                applyBatch(operations);
            } catch (OperationApplicationException e) {
                Log.warn(LOG_TAG, "Error performing account maintenance", e);
            }
        }
    }

    /**
     * Full reconciliation that may add and remove system accounts.
     */
    @Override
    public void onAccountsModified(SQLiteDatabase db) {
        if (isInitialized()) {
            onAccountsModified(db, true);
        }
    }

    /**
     * Only an upgrade from version 16 triggers the reconciliation, and it runs against the
     * database being upgraded rather than provider URIs.
     */
    @Override
    public void onUpgraded(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (isInitialized() && oldVersion == 16) {
            onSyncAdaptersUpdated(db);
        }
    }

    /**
     * Maps existing accounts to server rows by _accountid. A server row with no account gets one
     * created asynchronously when modifyAccounts is true and the row has a name. Matched accounts
     * have their adapters configured directly. Leftover accounts are removed afterwards, but only
     * when modifyAccounts is true.
     */
    protected void onAccountsModified(SQLiteDatabase db, boolean modifyAccounts) {
        if (isInitialized()) {
            Log.debug(LOG_TAG, "onAccountsModified(.., " + modifyAccounts + ")");
            android.accounts.Account[] accounts = mAccountManager.getAccountsByType(mAccountType);
            int length = accounts.length;
            ArrayList<android.accounts.Account> deletedAccounts = new ArrayList<android.accounts.Account>();
            HashMap<Long, android.accounts.Account> idToAccount = new HashMap<Long, android.accounts.Account>();
            for (int i = 0; i < length; i++) {
                android.accounts.Account account = accounts[i];
                try {
                    // Long.valueOf throws NumberFormatException for a null or non-numeric id, so
                    // such accounts are queued for removal.
                    idToAccount.put(Long.valueOf(mAccountManager.getUserData(account, "_accountid")), account);
                } catch (NumberFormatException e) {
                    deletedAccounts.add(account);
                }
            }
            // The latch is passed to every add and remove callback, each of which counts it up on
            // construction and down when it finishes.
            CountUpDownLatch latch = startAsyncRequest();
            HashSet<String> supportedAuthorities = getSupportedAuthorities();
            ArrayList<ResourceState> serverStates = getServerStates(db);
            for (ResourceState serverState: serverStates) {
                // Removing the match from the map means only accounts without any server row are
                // left in it after the loop.
                android.accounts.Account account = idToAccount.remove(serverState.mId);
                // Database states are loaded before the account check so the add callback can
                // configure adapters with them once the account exists.
                ArrayList<ResourceState> databaseStates = getDatabaseStates(db, serverState.mId, new HashSet<String>(supportedAuthorities));
                if (account == null) {
                    // A server row with an empty name (already falling back to its server uri)
                    // never gets an account.
                    if (modifyAccounts && !TextUtils.isEmpty(serverState.mName)) {
                        Bundle userData = new Bundle();
                        userData.putString("_accountid", String.valueOf(serverState.mId));
                        userData.putString("_name", serverState.mName);
                        // The new account carries its server id and name as user data, which is
                        // how later runs match it back to the row; the callback arrives on
                        // mHandler's thread.
                        mAccountManager.addAccount(mAccountType, null, null, userData, null,
                                new AddAccountCallback(serverState, databaseStates, latch), mHandler);
                    }
                } else {
                    // Existing accounts are reconfigured even when modifyAccounts is false, so
                    // onDatabasesModified still updates sync flags.
                    onConfigureSyncAdapters(account, serverState, databaseStates);
                }
            }
            if (modifyAccounts) {
                // Accounts left in the map have no server row; together with the bad-id accounts
                // they are removed.
                deletedAccounts.addAll(idToAccount.values());
                for (android.accounts.Account account: deletedAccounts) {
                    /*
                     * Remove accounts with an invalid account id or without a matching server
                     */
                    Log.debug(LOG_TAG, "Calling AccountManager to remove " + account);
                    mAccountManager.removeAccount(account, new DeleteAccountCallback(account, latch), mHandler);
                }
            }
        }
    }

    /**
     * Pushes database state into the system sync settings for one account. For an enabled server
     * each authority becomes syncable only when its row is both enabled and syncable, and takes
     * the row's auto-sync. For a disabled server every authority is made non-syncable and
     * auto-sync is turned off.
     */
    protected void onConfigureSyncAdapters(android.accounts.Account account, ResourceState serverState,
            ArrayList<ResourceState> databaseStates) {
        if (isInitialized()) {
            if (serverState.mEnabled) {
                for (ResourceState databaseState: databaseStates) {
                    int syncable = ContentResolver.getIsSyncable(account, databaseState.mName);
                    boolean autoSync = ContentResolver.getSyncAutomatically(account, databaseState.mName);
                    Log.debug(LOG_TAG, "onConfigureSyncAdapters(" + account + ",..): authority=" + databaseState.mName + "; mEnabled="
                            + databaseState.mEnabled + "; mAutoSync=" + databaseState.mAutoSync + "; mSyncable=" + databaseState.mSyncable
                            + "; syncable=" + syncable + "; autoSync=" + autoSync);
                    // getIsSyncable returns -1 when unknown, so an unset authority is always
                    // written. Example: a row that is enabled but not syncable, with the system at
                    // 1, fails the second check and is set to 0.
                    if (databaseState.mEnabled != (syncable > 0) || databaseState.mSyncable != (syncable > 0) || syncable == -1) {
                        ContentResolver.setIsSyncable(account, databaseState.mName, databaseState.mEnabled
                                && databaseState.mSyncable ? 1 : 0);
                    }
                    // Only written when different, to avoid needless settings-change notifications
                    // that would re-trigger onStatusChanged.
                    if (databaseState.mAutoSync != autoSync) {
                        ContentResolver.setSyncAutomatically(account, databaseState.mName, databaseState.mAutoSync);
                    }
                }
            } else {
                // The server's enabled flag already includes its valid flag, so an invalid server
                // also lands in this reset branch.
                for (ResourceState databaseState: databaseStates) {
                    int syncable = ContentResolver.getIsSyncable(account, databaseState.mName);
                    boolean autoSync = ContentResolver.getSyncAutomatically(account, databaseState.mName);
                    Log.debug(LOG_TAG, "onConfigureSyncAdapters(" + account + ",..): authority=" + databaseState.mName + "; resetting, server disabled; "
                            + "; syncable=" + syncable + "; autoSync=" + autoSync);
                    // Values of 0 and -1 are left alone here; only a positive syncable state is
                    // cleared.
                    if (syncable > 0) {
                        ContentResolver.setIsSyncable(account, databaseState.mName, 0);
                    }
                    if (autoSync) {
                        ContentResolver.setSyncAutomatically(account, databaseState.mName, false);
                    }
                }
            }
        }
    }

    /**
     * Reconfigures sync adapters for existing accounts only, without adding or removing any
     * accounts.
     */
    @Override
    public void onDatabasesModified(SQLiteDatabase db) {
        if (isInitialized()) {
            onAccountsModified(db, false);
        }
    }

    /**
     * Adds the query parameter self=true; the provider's own update and delete calls in this file
     * pass their URIs through here.
     */
    protected Uri self(Uri uri) {
        return uri.buildUpon().appendQueryParameter("self", "true").build();
    }

    /**
     * Returns one ResourceState per server row, where mSyncable holds the valid flag and mName the
     * display name; a null cursor yields an empty list.
     */
    private ArrayList<ResourceState> getServerStates(SQLiteDatabase db) {
        ArrayList<ResourceState> result = new ArrayList<ResourceState>();
        Cursor cursor;
        // A null db means the provider query path; a non-null db reads the server table directly,
        // as happens during an upgrade.
        if (db == null) {
            cursor = query(Account.Server.CONTENT_URI, SERVER_STATE_PROJECTION, null, null, null);
        } else {
            cursor = db.query("server", SERVER_STATE_PROJECTION, null, null, null, null, null);
        }
        if (cursor != null) {
            try {
                for (boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    boolean autoSync;
                    if (cursor.isNull(1)) {
                        autoSync = false;
                    } else {
                        autoSync = cursor.getInt(1) != 0;
                    }
                    boolean enabled;
                    if (cursor.isNull(2)) {
                        enabled = false;
                    } else {
                        enabled = cursor.getInt(2) != 0;
                    }
                    boolean valid;
                    if (cursor.isNull(3)) {
                        valid = false;
                    } else {
                        valid = cursor.getInt(3) != 0;
                    }
                    // A server counts as enabled only when it is also valid; either flag being
                    // NULL reads as false.
                    enabled &= valid;
                    String name = cursor.getString(4);
                    // An empty name falls back to column 5, so an unnamed server still gets a
                    // label, unless the uri is empty too, in which case no account is created for
                    // it.
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(5); // server uri
                    }
                    result.add(new ResourceState(id, autoSync, enabled, valid, name));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Side effect: every authority found in a row is removed from the given set, and the leftovers
     * are appended as placeholders with id -1 and all flags false. Callers therefore pass a copy.
     */
    protected ArrayList<ResourceState> getDatabaseStates(SQLiteDatabase db, long id, HashSet<String> authorities) {
        ArrayList<ResourceState> result = new ArrayList<ResourceState>();
        String[] args = new String[] { String.valueOf(id) };
        Cursor cursor;
        if (db == null) {
            cursor = query(Account.DatabaseRegistryView.CONTENT_URI, DATABASE_STATE_PROJECTION,
                    DATABASE_STATE_SELECTION, args, null);
        } else {
            cursor = db.query("database_registry", DATABASE_STATE_PROJECTION, DATABASE_STATE_SELECTION, args, null, null, null);
        }
        if (cursor != null) {
            try {
                for (boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext()) {
                    boolean autoSync;
                    if (cursor.isNull(1)) {
                        autoSync = false;
                    } else {
                        // Unlike the server flags, these count as on only when greater than 0, so
                        // a negative stored value reads as off.
                        autoSync = cursor.getInt(1) > 0;
                    }
                    boolean enabled;
                    if (cursor.isNull(2)) {
                        enabled = false;
                    } else {
                        enabled = cursor.getInt(2) > 0;
                    }
                    boolean syncable;
                    if (cursor.isNull(4)) {
                        syncable = false;
                    } else {
                        syncable = cursor.getInt(4) > 0;
                    }
                    String authority = cursor.getString(3);
                    result.add(new ResourceState(cursor.getLong(0), autoSync, enabled, syncable, authority));
                    authorities.remove(authority);
                }
            } finally {
                cursor.close();
            }
        }

        // Supported authorities with no registry row still get a state, so onConfigureSyncAdapters
        // turns them off in the system settings.
        for (String authority: authorities) {
            result.add(new ResourceState(-1L, false, false, false, authority));
        }

        return result;
    }

    /**
     * Collects the authorities of every sync adapter registered for mAccountType; a null adapter
     * array yields an empty set.
     */
    private HashSet<String> getSupportedAuthorities() {
        HashSet<String> result = new HashSet<String>();
        SyncAdapterType[] adapterTypes = ContentResolver.getSyncAdapterTypes();
        for (int i = 0; adapterTypes != null && i < adapterTypes.length; i++) {
            if (mAccountType.equals(adapterTypes[i].accountType)) {
                result.add(adapterTypes[i].authority);
            }
        }
        return result;
    }

    /**
     * Shared holder for server and database rows; the meaning of mSyncable and mName depends on
     * which reader built it.
     */
    private static final class ResourceState {
        public final long mId;
        public final boolean mAutoSync;
        public final boolean mEnabled;
        public final boolean mSyncable;
        public final String mName;
        public ResourceState(long id, boolean autoSync, boolean enabled, boolean syncable, String name) {
            mId = id;
            mAutoSync = autoSync;
            mEnabled = enabled;
            mSyncable = syncable;
            mName = name;
        }
    }

    /**
     * Configures the newly created account once AccountManager reports its name and type. Failures
     * are logged, and the latch is counted down in every case.
     */
    private class AddAccountCallback implements AccountManagerCallback<Bundle> {

        private final ResourceState mServerState;
        private final ArrayList<ResourceState> mDatabaseStates;
        private final CountUpDownLatch mLatch;

        public AddAccountCallback(ResourceState serverState, ArrayList<ResourceState> databaseStates, CountUpDownLatch latch) {
            mServerState = serverState;
            mDatabaseStates = databaseStates;
            mLatch = latch;
            // Counting up in the constructor pairs with the countDown in run, so every created
            // callback is balanced.
            latch.countUp();
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                // Without both keys no account object can be built, and the adapters stay
                // unconfigured until a later reconciliation.
                if (result.containsKey(AccountManager.KEY_ACCOUNT_NAME)
                        && result.containsKey(AccountManager.KEY_ACCOUNT_TYPE)) {
                    android.accounts.Account account = new android.accounts.Account(result.getString(AccountManager.KEY_ACCOUNT_NAME),
                            result.getString(AccountManager.KEY_ACCOUNT_TYPE));
                    onConfigureSyncAdapters(account, mServerState, mDatabaseStates);
                }
            } catch (OperationCanceledException e) {
                Log.warn(LOG_TAG, "Exception caught creating account", e);
            } catch (AuthenticatorException e) {
                Log.warn(LOG_TAG, "Exception caught creating account", e);
            } catch (IOException e) {
                Log.warn(LOG_TAG, "Exception caught creating account", e);
            } finally {
                // Runs on success, on each caught exception and on a result without the keys.
                mLatch.countDown();
            }
        }
    }

    /**
     * Waits for the removal result only to log failures; the returned Boolean is not checked.
     */
    private static class DeleteAccountCallback implements AccountManagerCallback<Boolean> {

        private final android.accounts.Account mAccount;
        private final CountUpDownLatch mLatch;

        public DeleteAccountCallback(android.accounts.Account account, CountUpDownLatch latch) {
            mAccount = account;
            mLatch = latch;
            mLatch.countUp();
        }

        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            try {
                // getResult supplies any failure that removal raised, which the catches below log.
                future.getResult();
            } catch (OperationCanceledException e) {
                Log.warn(LOG_TAG, "Error removing " + mAccount, e);
            } catch (AuthenticatorException e) {
                Log.warn(LOG_TAG, "Error removing " + mAccount, e);
            } catch (IOException e) {
                Log.warn(LOG_TAG, "Error removing " + mAccount, e);
            } finally {
                mLatch.countDown();
            }
        }
    }
}
