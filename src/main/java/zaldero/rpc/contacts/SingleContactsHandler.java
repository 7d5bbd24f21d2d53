package zaldero.rpc.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import sync.service.SyncApplication;
import sync.service.SyncResources;
import sync.service.rpc.ICTType;
import sync.service.rpc.IItem;

/**
 * Contacts data source for one account over the raw contacts provider. all() or delta() stores an
 * anchor and marks the rows to send with SYNC2=anchor. commit() then stamps those rows
 * SYNC1=anchor, clears DIRTY and SYNC2, and removes the marked rows that are flagged deleted. All
 * of this marking happens only when the account equals the owner account.
 */
public class SingleContactsHandler implements ContactsHandler {

    private static final String[] ID_PROJECTION = new String[] { RawContacts._ID };
    protected static final String ID_SELECTION = RawContacts._ID + "=?";

    protected static final String ACCOUNT_SELECTION = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=?";

    protected static final String ACCOUNT_SELECTION_DELETED = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DELETED + "!=0";

    protected static final String ACCOUNT_SELECTION_NOT_DELETED = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DELETED + "=0";

    protected static final String ACCOUNT_SELECTION_DIRTY = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DIRTY + "!=0";

    protected static final String ACCOUNT_SELECTION_DIRTY_NOT_DELETED = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DIRTY + "!=0 AND " + RawContacts.DELETED + "=0";

    protected static final String ACCOUNT_SELECTION_DIRTY_OR_DELETED = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.DIRTY + "!=0 OR " + RawContacts.DELETED + "!=0)";

    /**
     * The third argument is the anchor. Rows whose SYNC2 holds 0 match as well.
     */
    protected static final String ACCOUNT_SELECTION_SYNC2 = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.SYNC2 + "=? OR " + RawContacts.SYNC2 + "=0)";

    protected static final String ACCOUNT_SELECTION_SYNC2_DELETED = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.SYNC2 + "=? OR " + RawContacts.SYNC2 + "=0) AND " + RawContacts.DELETED + "!=0";

    protected static final String ACCOUNT_SELECTION_SYNC2_NOT_DELETED = RawContacts.ACCOUNT_NAME + "=? AND "
            + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.SYNC2 + "=? OR " + RawContacts.SYNC2 + "=0) AND " + RawContacts.DELETED + "=0";

    protected static final String TAG = SingleContactsHandler.class.getSimpleName();

    protected final Context mContext;
    protected final ContentResolver mContentResolver;
    protected final Account mAccount;

    /**
     * Account owning the sync session; change tracking is only done when it equals
     * <code>mAccount</code>.
     */
    private final Account mOwnerAccount;
    protected final Uri mEntityUri;
    /**
     * This array is used directly by the marking, counting and iterator queries. clear(), get()
     * and delete() receive a copy from getAccountSelectionArgs() instead.
     */
    protected String[] mAccountSelectionArgs;
    /**
     * Holds account name, account type and anchor. Slot 2 is null until all() or delta() writes
     * the current anchor into it, and the SYNC2 selections in createCommitOperations() read it.
     */
    protected final String[] mAccountSync1SelectionArgs;
    protected final ICTType mCTType;
    /**
     * Current sync anchor, set in the {@link #all(String)} and {@link #delta(String)} functions.
     * Should also be read when performing actual operations through the {@link #commit(String)}
     * function.
     */
    protected String mAnchor;

    /**
     * True after delta() and false after all(). It picks between the dirty-or-deleted rows and all
     * non-deleted rows.
     */
    protected boolean mDelta;
    /**
     * Whether changes on <code>mAccount</code> are tracked through the dirty, deleted and sync columns.
     */
    private boolean mMarkChangelog;
    protected final NameSplitter mSplitter;

    protected final ContactsContractDataSource.ContactsContractEncoder mEncoder;
    protected final ContactsContractDataSource.ContactsContractDecoder mDecoder;

    /**
     * Created by the {@link #all(String)} and {@link #delta(String)} functions,
     * closed by the {@link #destroy()} function.
     */
    protected ContactEntityIterator mEntityIterator;

    private GroupMembershipHandler mGroupMembershipHandler;

    public SingleContactsHandler(Context context, Account account, ICTType ctType, Account ownerAccount)  {
        this(context, account, ctType, RawContacts.CONTENT_URI, ownerAccount);
    }

    /**
     * Sets up the data source pointed to by the <code>account</code> argument, targeting the raw
     * contact like entity pointed to by the <code>entityUri</code> argument.
     * @param context Context to sync with
     * @param account The account to sync
     * @param ctType The content type object
     * @param entityUri The URI of the entities to sync
     * @param ownerAccount The account owning the sync session
     * @throws IllegalArgumentException If any argument is null, or the content type or version is empty
     */
    public SingleContactsHandler(Context context, Account account, ICTType ctType, Uri entityUri, Account ownerAccount) {
        if (context == null || account == null || ctType == null || TextUtils.isEmpty(ctType.ctType)
                || TextUtils.isEmpty(ctType.ctVersion) || entityUri == null || ownerAccount == null) {
            throw new IllegalArgumentException();
        }

        this.mContext = context;
        this.mContentResolver = mContext.getContentResolver();
        this.mAccount = account;
        this.mOwnerAccount = ownerAccount;
        this.mEntityUri = entityUri;

        // Account selection is always the same, set up an array here to prevent allocations
        mAccountSelectionArgs = new String[] { mAccount.name, mAccount.type };
        // Slot 2 is left null here and is filled in by all() or delta().
        mAccountSync1SelectionArgs = new String[] { mAccount.name, mAccount.type, null };

        this.mCTType = ctType;
        this.mDelta = false;

        // Must be assigned before getDecoder() below, because the decoder receives this flag.
        this.mMarkChangelog = mAccount.equals(mOwnerAccount);

        final SyncResources syncResources = SyncApplication.getSyncResources(context);
        // getDecoder() passes the splitter on, so it must exist before that call.
        this.mSplitter = syncResources.getNameSplitter();

        // Set up encoding/decoding objects
        this.mEncoder = getEncoder(ctType);
        this.mDecoder = getDecoder(ctType);

        // Overrides may return null; this check rejects the handler in that case.
        if (mEncoder == null || mDecoder == null) {
            throw new IllegalArgumentException("Could not produce an encoder/decoder for " + ctType.ctVersion);
        }

        mGroupMembershipHandler = new GroupMembershipHandler(mContext, mAccount);
    }

    /**
     * For overriding by sub classes; returns a new ContactsContractEncoder used by this
     * object.
     * @param ctType The content type object
     * @return Should always return a new ContactsContractEncoder
     */
    @Override
    public ContactsContractDataSource.ContactsContractEncoder getEncoder(ICTType ctType) {
        return new ContactsContractVCardEncoder(ctType, mAccount, mContentResolver);
    }

    /**
     * For overriding by sub classes; returns a new ContactsContractDecoder used by this
     * object.
     * @param ctType The content type object
     * @return Should always return a new ContactsContractDecoder
     */
    @Override
    public ContactsContractDataSource.ContactsContractDecoder getDecoder(ICTType ctType) {
        return new ContactsContractVCardDecoder(mContext, mContentResolver, mAccount, mSplitter, mMarkChangelog);
    }

    @Override
    public boolean clear() throws RemoteException {
        Log.d(TAG, "Clearing all contacts and group information from " + mAccount);

        // With change tracking on, the delete is sent as the sync adapter, so rows are removed
        // outright rather than only flagged deleted.
        String[] accountSelectionArgs = getAccountSelectionArgs();
        // Removes every raw contact of the account
        mContentResolver.delete(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI),
                ACCOUNT_SELECTION, accountSelectionArgs);

        // Returns true whatever number of rows was removed, including zero.
        return true;
    }

    @Override
    public boolean commit(String anchor) throws RemoteException {
        // The anchor must equal the one given to the last all() or delta(). Otherwise nothing is
        // written.
        if (mAnchor == null || !mAnchor.equals(anchor)) {
            Log.e(TAG, "mAnchor is null, did you forget to call #anchor(String) before calling #commit(int, boolean)?");
            throw new RemoteException();
        }
        boolean result = false;

        Log.d(TAG, "Committing change log for " + mAccount);
        printChangelog();

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        createCommitOperations(ops);

        // With change tracking off no operations are added, and that counts as success.
        if (ops.isEmpty()) {
            result = true;
        } else {
            try {
                ContentProviderResult[] cpr = mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
                // Index 0 is the SYNC2 update and index 1 the delete, in the order
                // createCommitOperations() adds them.
                if (cpr.length >= 2) {
                    Log.d(TAG, "Marked " + cpr[0].count + " rows with sync1=" + mAnchor);
                    Log.d(TAG, "Removed " + cpr[1].count + " deleted rows");
                }
                result = true;
            } catch (OperationApplicationException e) {
                Log.e(TAG, "Error performing batch update for commit()", e);
            }
        }
        printChangelog();
        return result;
    }

    /**
     * Adds exactly two operations when tracking changes, and none otherwise. The update and the
     * delete cover disjoint rows (not deleted versus deleted), so their order only fixes the
     * result indices. Example: with anchor "A", a row marked SYNC2="A" ends with SYNC1="A", SYNC2
     * null and DIRTY 0, or is removed if flagged deleted.
     */
    public void createCommitOperations(ArrayList<ContentProviderOperation> ops) {
        // If we are monitoring changes via the sync adapter framework
        if (mMarkChangelog) {
            // Mark the non-deleted rows tagged with the current anchor as synced
            ContentValues values = new ContentValues();
            values.put(RawContacts.SYNC1, mAnchor);
            values.putNull(RawContacts.SYNC2);
            values.put(RawContacts.DIRTY, 0);
            ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_SYNC2_NOT_DELETED, mAccountSync1SelectionArgs)
                    .withValues(values).build());

            // Remove the deleted rows tagged with the current anchor
            ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_SYNC2_DELETED, mAccountSync1SelectionArgs)
                    .build());
        }
    }

    /**
     * Can be called repeatedly. The field is cleared even if close() throws.
     */
    public void destroy() throws RemoteException {
        Log.d(TAG, "Destroying data source for " + mAccount);
        if (mEntityIterator != null) {
            try {
                mEntityIterator.close();
            } finally {
                mEntityIterator = null;
            }
        }
    }

    /**
     * Appends the marking operations to ops and returns the selection for the iterator. Every
     * selection returned takes only the two account arguments. The SYNC1 resets and the
     * never-synced deletions come before the SYNC2 marking, so the marking only reaches rows that
     * survive.
     */
    public String getEntitySelection(ArrayList<ContentProviderOperation> ops) {
        String selection;

        // Any row that goes through a sync ends with a non-null SYNC1 (0 here, the anchor after
        // commit). A later deletion of it is therefore reported instead of being dropped as never
        // synced.
        long timeStamp = 0L;

        if (mDelta && mMarkChangelog) {
            // Find all contacts with dirty != 0 (contacts that have
            // changed/been added) OR deleted != 0 (contacts marked for
            // deletion)
            selection = ACCOUNT_SELECTION_DIRTY_OR_DELETED;

            // Reset the time stamp of all contacts with dirty != 0 and
            // deleted = 0
            ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_DIRTY_NOT_DELETED, mAccountSelectionArgs)
                    .withValue(RawContacts.SYNC1, timeStamp).build());

            // Rows with deleted != 0 and sync1 = null were never synced,
            // so they can be removed right away
            ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_DELETED + " AND " + RawContacts.SYNC1 + " IS NULL", mAccountSelectionArgs)
                    .build());
        } else {
            // In a full sync, rows flagged deleted are neither returned nor marked with the
            // anchor.
            selection = ACCOUNT_SELECTION_NOT_DELETED;

            if (mMarkChangelog) {
                // Reset the time stamp of all non-deleted contacts (regardless
                // of whether they have changed or not). Since we are doing an
                // "all" sync, any time stamps here are considered inapplicable
                ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                        .withSelection(ACCOUNT_SELECTION_NOT_DELETED, mAccountSelectionArgs)
                        .withValue(RawContacts.SYNC1, timeStamp).build());
            }
        }

        // This ties the selected rows to this anchor, so commit() touches only them.
        if (mMarkChangelog) {
            // Now mark all rows with our new sync version
            ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(selection, mAccountSelectionArgs)
                    .withValue(RawContacts.SYNC2, mAnchor).build());
        }

        return selection;
    }

    @Override
    public IItem get(String id) throws RemoteException {
        // The id must be numeric, or Long.parseLong throws NumberFormatException. Returns null
        // when no row of this account has that id.
        Log.d(TAG, "Retrieving IItem containing raw contact from " + mAccount + ", id=" + id);

        // Apply some filtering at provider level
        String[] accountSelectionArgs = getAccountSelectionArgs();
        final ContactsContractDataSource.REntityIterator entityIterator = queryEntities(mContentResolver,
                addCallerIsSyncAdapterParameter(ContentUris.withAppendedId(mEntityUri, Long.parseLong(id))),
                ACCOUNT_SELECTION, accountSelectionArgs, null);

        IItem result = null;
        try {
            if (entityIterator.hasNext()) {
                result = mEncoder.encode(entityIterator.next());
            }
        } finally {
            entityIterator.close();
        }

        return result;
    }

    /**
     * Returns a copy of name and type rather than the shared array.
     */
    private String[] getAccountSelectionArgs() {
        String[] accountSelectionArgs = { mAccountSelectionArgs[0], mAccountSelectionArgs[1] };
        return accountSelectionArgs;
    }

    @Override
    public String insert(IItem item) throws RemoteException {
        Log.d(TAG, "Inserting IItem as raw contact into " + mAccount);

        try {
            final ArrayList<ContentProviderOperation> operationList = mDecoder.decode(item, mMarkChangelog);
            final ContentProviderResult[] results = mContentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            // Relies on the decoder putting the raw contact insert first. The last segment of its
            // URI is the new row id.
            final String result = results[0].uri.getLastPathSegment();

            // Google contacts are added to the "My Contacts" group
            if (mAccount.type.equals("com.google")) {
                assignGroupMembership(result);
            }
            return result;

        } catch (OperationApplicationException e) {
            Log.e(TAG, "Error applying batch operation", e);
            throw new RemoteException();
        }
    }

    /**
     * Runs as a separate insert after the batch has been applied, so a failure here does not undo
     * the new contact.
     */
    private void assignGroupMembership(String contactId) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        values.put(
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                mGroupMembershipHandler.getMyContactsId());

        mContext.getContentResolver()
                .insert(
                        addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI),
                        values);
    }

    @Override
    public boolean update(IItem item) throws RemoteException {
        // Returns true only when the first operation of the batch touched exactly one row.
        Log.d(TAG, "Updating raw contact, id=" + item.id
                + " in " + mAccount);

        // Decoding happens outside the try, so its exceptions propagate unchanged.
        ArrayList<ContentProviderOperation> ops = mDecoder.decode(item, mMarkChangelog);
        try {
            // Appended after the decoder's operations, so the membership row is inserted last in
            // the batch.
            preserveGroupMembership(ops, item.id);

            final ContentProviderResult[] contentProviderResult = mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);

            return !(contentProviderResult[0].count != 1);

        } catch (RuntimeException e) {
            for (ContentProviderOperation op : ops) {

                Log.e(TAG, "op:" + op.getUri() + "; read=" + op.isReadOperation()
                        + "; write=" + op.isWriteOperation() + "; yield="
                        + op.isYieldAllowed());

            }
            throw e;
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Error applying batch operation", e);
            throw new RemoteException();
        }
    }

    /**
     * Carries over only the first group membership row of the contact. With none, ops is left
     * unchanged.
     */
    private void preserveGroupMembership(ArrayList<ContentProviderOperation> ops, String contactId) {
        String mimeTypeSelection = ContactsContract.Data.MIMETYPE + "=?";
        String[] selectionArgs = new String[]{contactId, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
        Cursor contactsWithGroupCursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                ContactsContract.Data.RAW_CONTACT_ID + "=?" + " AND " + mimeTypeSelection,
                selectionArgs,
                null);
        if (contactsWithGroupCursor != null) {
            try {
                if (contactsWithGroupCursor.getCount() > 0 && contactsWithGroupCursor.moveToFirst()) {

                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                    values.put(
                            ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                            contactsWithGroupCursor.getString(0)
                    );
                    ops.add(ContentProviderOperation.newInsert(
                            addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI)).withValues(values)
                            .build());
                }
            } finally {
                contactsWithGroupCursor.close();
            }
        }
    }

    @Override
    public boolean delete(String id) throws RemoteException {
        Log.d(TAG, "Try deleting raw contact, id=" + id + " from " + mAccount);

        int result = 0;
        // Looked up without an account filter, so ids belonging to other accounts are found and
        // then refused.
        Account account = getAccountForRawContactId(id);
        if (account != null && account.equals(mAccount)) {

            // Apply a filter at provider level to only change data in this
            // account
            String[] accountSelectionArgs = getAccountSelectionArgs();

            result = mContentResolver.delete(addCallerIsSyncAdapterParameter(Uri.withAppendedPath(RawContacts.CONTENT_URI, id)),
                    ACCOUNT_SELECTION, accountSelectionArgs);
        }
        // False when the id is unknown, belongs to another account, or nothing was deleted.
        return (result > 0);
    }

    /**
     * Returns null when no raw contact has this id.
     */
    private Account getAccountForRawContactId(String id) {
        Account account = null;
        Cursor cursor = mContext.getContentResolver().query(
                RawContacts.CONTENT_URI,
                new String[]{RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE},
                ID_SELECTION, new String[]{id}, null);
        try {
            while (cursor.moveToNext()) {
                account = new Account(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }

        return account;
    }

    /**
     * Always throws, because this data source does not use gathered identifiers.
     */
    public void known(String[] identifiers) throws RemoteException {
        Log.e(TAG, "#known(..) called, this data source does not care about gathered identifiers!");
        throw new RemoteException();
    }

    /**
     * Will return the {@link android.accounts.Account} whose account id user data matches the id
     * of the passed <code>uri</code>, if any.
     * Clears the calling identity to allow for this to venture outside of normal permission
     * restrictions.
     * @param uri The URI to use
     * @return <code>null</code> if no account matched the <code>uri</code> argument, otherwise its matching account
     */
    protected Account getAccount(final Uri uri) {
        Account result = null;

        if (uri != null) {
            // ContentUris.parseId throws NumberFormatException when the last path segment is not
            // numeric.
            final String id = String.valueOf(ContentUris.parseId(uri));

            // Restored in the finally block, even when the lookup throws.
            final long cid = Binder.clearCallingIdentity();
            try {
                final AccountManager am = AccountManager.get(mContext);
                final Account[] accounts = am.getAccountsByType("no.telenor.sync");
                // Stops at the first match. A SecurityException for one account is logged and the
                // loop moves on to the next.
                for (int i = 0; result == null && i < accounts.length; i++) {
                    try {
                        if (id.equals(am.getUserData(accounts[i], "_accountid"))) {
                            result = accounts[i];
                        }
                    } catch (SecurityException se) {
                        Log.w(TAG, "Error fetching user data, account=" + accounts[i] + ", cid=" + cid + ", uid=" + android.os.Process.myUid(), se);
                    }
                }
            } finally {
                Binder.restoreCallingIdentity(cid);
            }
        }

        return result;
    }

    /**
     * Used for logging only. changes equals dirty plus deleted, since dirty here excludes deleted
     * rows: 3 dirty live rows and 2 deleted rows give 5.
     */
    protected void printChangelog() {
        int total = 0;
        int deleted = 0;
        int dirty = 0;
        int changes = 0;

        total = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION, mAccountSelectionArgs);
        deleted = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION_DELETED, mAccountSelectionArgs);
        dirty = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION_DIRTY_NOT_DELETED, mAccountSelectionArgs);
        changes = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION_DIRTY_OR_DELETED, mAccountSelectionArgs);

        Log.d(TAG, mAccount.name + " contains " + total + " rows, "
                + "# dirty: " + dirty + " rows; # deleted: " + deleted
                + " rows; # changes: " + changes);
    }

    protected int count(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        // Returns 0 when the provider returns no cursor.
        Cursor c = mContentResolver.query(uri, ID_PROJECTION, selection, selectionArgs, null);
        if (c != null) {
            try {
                result = c.getCount();
            } finally {
                c.close();
            }
        }
        return result;
    }

    /*
     * If we are monitoring changes via the sync adapter framework, mark the
     * request as coming from the sync adapter so that the provider does not
     * flag the touched rows as dirty.
     */
    protected Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return (mMarkChangelog ? uri.buildUpon()
                .appendQueryParameter(ContactsContract
                        .CALLER_IS_SYNCADAPTER, "true")
                .build() : uri);
    }

    public ContactEntityIterator queryEntities(
            ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs, String sortOrder
    )
            throws RemoteException {
        if (uri == null || contentResolver == null) {
            throw new NullPointerException();
        }
        final RawContactIterator iterator;

        // Accounts of this type get an iterator that also covers group data. The type is compared
        // case-insensitively here.
        if (mAccount.type.toLowerCase().equals("com.google")) {
            Log.d(TAG, "a google account: " + mAccount.name + "(" + mAccount.type + ")");

            iterator = new ContactsWithGroupIterator(
                    contentResolver, uri, selection, selectionArgs, sortOrder
            );
        } else {
            iterator = new RawContactIterator(
                    contentResolver, uri, selection, selectionArgs, sortOrder
            );
        }

        return iterator;
    }

    @Override
    public ContactEntityIterator all(String anchor) throws RemoteException {
        mDelta = false;
        mAnchor = anchor;
        // Set even if getIterator() fails afterwards. A following commit() still needs a matching
        // anchor.
        mAccountSync1SelectionArgs[2] = mAnchor;
        return getIterator();
    }

    @Override
    public ContactEntityIterator delta(String anchor) throws RemoteException {
        mDelta = true;
        mAnchor = anchor;
        mAccountSync1SelectionArgs[2] = mAnchor;
        return getIterator();
    }

    /**
     * Marks the rows to sync and returns an iterator over the matching entities of <code>mEntityUri</code>.
     * @throws RemoteException if this method is called without a non-null <code>mAnchor</code>, if the
     *         marking fails, or if no iterator could be created
     */
    private ContactEntityIterator getIterator() throws RemoteException {
        // A null anchor ends the call before any row is marked.
        if (mAnchor == null) {
            Log.e(TAG, "mAnchor is null, did you forget to call #anchor(String) before calling #first(int, boolean)?");
            throw new RemoteException();
        }

        if (mDelta) {
            Log.d(TAG, "(DELTA SYNC) Retrieving first modified/deleted IItem from " + mAccount + " as " + mCTType.ctType
                    + " (version=" + mCTType.ctVersion + ")");
        } else {
            Log.d(TAG, "(FULL SYNC) Retrieving first IItem from " + mAccount + " as " + mCTType.ctType
                    + " (version=" + mCTType.ctVersion + ")");
        }

        // Only one iterator is kept open; the previous one is closed before new rows are marked.
        if (mEntityIterator != null) {
            try {
                Log.d(TAG, "Closing previous entity iterator");
                mEntityIterator.close();
            } finally {
                mEntityIterator = null;
            }
        }

        // Set up the selection and the operations marking the rows it covers
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
        String selection = getEntitySelection(ops);
        if (!ops.isEmpty()) {
            try {
                Log.d(TAG, "Marking " + mAccount.name);
                // Applied before the query below, so rows just removed as never synced are not
                // returned.
                mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (OperationApplicationException e) {
                Log.e(TAG, "Error applying batch operation", e);
                throw new RemoteException();
            }
        }

        printChangelog();

        // Create a new entity iterator over the selected rows
        mEntityIterator = queryEntities(mContentResolver,
                addCallerIsSyncAdapterParameter(mEntityUri), selection, mAccountSelectionArgs, null);
        if (mEntityIterator == null) {
            Log.e(TAG, "No entity iterator returned from content provider!");
            throw new RemoteException();
        }

        return mEntityIterator;
    }

}
