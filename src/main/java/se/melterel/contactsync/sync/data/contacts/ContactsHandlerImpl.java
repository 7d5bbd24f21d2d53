package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.commons.NameSplitter;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.batch.ContactInserter;
import se.melterel.contactsync.sync.data.batch.ContactInserter.ContactInsertionListener;
import se.melterel.contactsync.sync.data.batch.MultipleContactInserter;
import se.melterel.contactsync.sync.data.batch.SingleContactInserter;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Use #queryEntities to create entity iterator instances.
 */
public class ContactsHandlerImpl implements ContactsHandler {
    private static final Logger logger = LoggerFactory.getLogger(ContactsHandlerImpl.class);
    private static final String[] ID_PROJECTION = new String[]{RawContacts._ID};

    protected final Context mContext;
    protected final ContentResolver mContentResolver;
    protected final Account mAccount;

    private final Account mOwnerAccount;

    protected final Uri mEntityUri;

    protected String[] mAccountSelectionArgs;

    /**
     * mAccountSelectionArgs + 1 element which will be set to the requested anchor in #all and #delta.
     */
    protected final String[] mAccountSync1SelectionArgs;

    protected boolean mDelta;
    private boolean mMarkChangelog;
    protected final NameSplitter mSplitter;
    protected ContactsEncoder mEncoder;
    protected AbstractContactsDecoder mDecoder;
    /**
     * The current anchor, set in #all(String) and #delta(String).
     */
    protected String mAnchor;

    /**
     * The current entity iterator.
     */
    protected SyncItemIterator mEntityIterator;
    /**
     * Used for inserting contacts.
     */
    private ContactInserter mBatchInserter;
    /**
     * The inserter used after the batch inserter, in case of an error.
     */
    private ContactInserter mRetryingSingleInserter;
    /**
     * If a write error (insert, update, delete) has occurred during a sync.
     * While set, #applyBatchOperations does not apply the pending batch.
     */
    private boolean mWriteError;

    /**
     * Collects the current batch of raw contact ids inserted.
     */
    private final List<ContactMapping> contactMappings;
    /**
     * The listener used when a (raw) contact mapping between account and raw contact id is updated.
     */
    private ContactMappingListener mContactMappingListener;
    /**
     * Passed on to the inserters.
     */
    private final EventTracker mEventTracker;

    private ImageHashMappings mImageHashMappings;

    protected static final String ACCOUNT_SELECTION = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?";
    protected static final String ACCOUNT_SELECTION_DELETED = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DELETED + "!=0";
    protected static final String ACCOUNT_SELECTION_DIRTY = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DIRTY + "!=0";
    protected static final String ACCOUNT_SELECTION_NOT_DELETED = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DELETED + "=0";
    protected static final String ACCOUNT_SELECTION_DIRTY_NOT_DELETED = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DIRTY + "!=0 AND " + RawContacts.DELETED + "=0";
    protected static final String ACCOUNT_SELECTION_DIRTY_OR_DELETED = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.DIRTY + "!=0 OR " + RawContacts.DELETED + "!=0)";
    /**
     * The third argument is the current anchor from mAccountSync1SelectionArgs, so these match
     * rows stamped by the current sync as well as rows whose SYNC2 is 0.
     */
    protected static final String ACCOUNT_SELECTION_SYNC2 = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.SYNC2 + "=? OR " + RawContacts.SYNC2 + "=0)";
    protected static final String ACCOUNT_SELECTION_SYNC2_NOT_DELETED = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.SYNC2 + "=? OR " + RawContacts.SYNC2 + "=0) AND " + RawContacts.DELETED + "=0";
    protected static final String ACCOUNT_SELECTION_SYNC2_DELETED = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND (" + RawContacts.SYNC2 + "=? OR " + RawContacts.SYNC2 + "=0) AND " + RawContacts.DELETED + "!=0";

    protected static final String ID_SELECTION = RawContacts._ID + "=?";

    public ContactsHandlerImpl(ContactMappingListener listener, Context context, Account account, Account ownerAccount, EventTracker eventTracker, ImageHashMappings imageHashMappings) {
        this(listener, context, account, RawContacts.CONTENT_URI, ownerAccount, eventTracker, imageHashMappings);
    }

    public ContactsHandlerImpl(ContactMappingListener listener, Context context, Account account, Uri entityUri, Account ownerAccount, EventTracker eventTracker, ImageHashMappings imageHashMappings) {
        mEventTracker = eventTracker;
        mImageHashMappings = imageHashMappings;
        mContext = context;
        mContentResolver = mContext.getContentResolver();

        mAccount = account;
        mOwnerAccount = ownerAccount;

        mEntityUri = entityUri;

        mAccountSelectionArgs = new String[]{account.name, account.type};
        // The third slot stays null until #all or #delta stores the anchor in it. It feeds the
        // "SYNC2=?" placeholder of the SYNC2 selections.
        mAccountSync1SelectionArgs = new String[]{account.name, account.type, null};
        mDelta = false;
        // Changelog marking and the sync-adapter URI flag apply only when syncing the owner's own
        // account. Other accounts are read and written as an ordinary caller.
        mMarkChangelog = account.equals(ownerAccount);

        mSplitter = SyncApplication.getSyncResources(context).getNameSplitter();
        mEncoder = new ContactsEncoder(account, context, imageHashMappings);
        ContactsDecoder decoder = new ContactsDecoder(context, mContentResolver, account, mSplitter, mMarkChangelog,
            imageHashMappings);

        // Google accounts get a decoder that wraps the plain one instead of replacing it.
        if ("com.google".equals(account.type)) {
            // use special Google impl
            mDecoder = new ContactsDecoderGoogle(context, decoder, account);
        } else {
            mDecoder = decoder;
        }

        // Both inserters share the decoder and the changelog flag. Batch failures are passed on to
        // the single inserter through BatchInsertListener.
        mBatchInserter = new MultipleContactInserter(context, mDecoder, mMarkChangelog, eventTracker);
        mBatchInserter.addListener(new BatchInsertListener());
        mRetryingSingleInserter = new SingleContactInserter(context, mDecoder, mMarkChangelog, eventTracker);
        mRetryingSingleInserter.addListener(new RetryingSingleInsertListener());
        contactMappings = new ArrayList<>();

        mContactMappingListener = listener;
    }

    /**
     * Registered on both inserters, so the listener hears about an item whichever inserter finally
     * handles it.
     */
    public void addInsertionListener(ContactInsertionListener listener) {
        mBatchInserter.addListener(listener);
        mRetryingSingleInserter.addListener(listener);
    }

    @Override
    public ContactsEncoder getEncoder() {
        return mEncoder;
    }

    @Override
    public AbstractContactsDecoder getDecoder() {
        return mDecoder;
    }


    /**
     * Deletes all raw contacts in the given account.
     */
    @Override
    public boolean clear() throws RemoteException {
        logger.debug("Clearing all contacts and group information from " + mAccount);

        String[] accountSelectionArgs = getAccountSelectionArgs();

        // Matches the account by name and type, so raw contacts of other accounts are untouched.
        // This returns true regardless of how many rows were deleted.
        mContentResolver.delete(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI), ACCOUNT_SELECTION, accountSelectionArgs);

        return true;
    }

    /**
     * Applies the pending batch operations to the contacts provider, unless a write error has occurred.
     *
     * @throws android.os.RemoteException if a remote exception occurs.
     */
    @Override
    public void applyBatchOperations() throws RemoteException {
        // mWriteError is set only by RetryingSingleInsertListener when a single retry fails. After
        // that, pending batch operations are dropped instead of applied.
        if (!mWriteError) {
            mBatchInserter.finish();
        }
    }


    /**
     * Commit the change log.
     * Will mark all items as synced with the current anchor (see {@link #all(String)} and {@link #delta(String)}).
     * Will also remove any items that have been marked as deleted.
     *
     * @param anchor
     * @return false if the commit batch could not be applied.
     * @throws android.os.RemoteException If the given anchor does not match the current anchor.
     */
    @Override
    public boolean commit(String anchor) throws RemoteException {
        // The anchor must equal the one given to the last #all or #delta. Otherwise the commit
        // would clear stamps belonging to a different sync.
        if (mAnchor == null || !mAnchor.equals(anchor)) {
            logger.error("mAnchor is null, did you forget to call #anchor(String) before calling #commit(int, boolean)?");
            throw new RemoteException();
        }
        logger.info("Committing change log for " + mAccount);
        // Logged before and after, to compare counts. Each call runs four count queries.
        printChangelog();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        createCommitOperations(ops);
        boolean success = true;
        if (!ops.isEmpty()) {
            try {
                logger.info("Applying batch for commit...");
                ContentProviderResult[] results = mContentResolver.applyBatch(ContactsContract.AUTHORITY,ops);
                // The indexes follow the order in #createCommitOperations: update first, then
                // delete.
                if(results.length >= 2) {
                    logger.info("Marked " + results[0].count + " rows with sync1=" + mAnchor);
                    logger.info("Removed " + results[1].count + " deleted rows");
                }
            } catch (OperationApplicationException e) {
                logger.error("Error performing batch update for commit()", e);
                success = false;
            }
        }
        printChangelog();
        return success;
    }

    /**
     * Creates the commit operations for committing the changes made to contacts.
     *
     * @param ops
     */
    public void createCommitOperations(ArrayList<ContentProviderOperation> ops) {
        // These two operations undo the stamp from #getEntitySelection. For example, with anchor
        // "A", stamped live rows become SYNC1=A, SYNC2=null, DIRTY=0, and stamped deleted rows are
        // removed. Their order fixes results[0] and results[1] in #commit. When mMarkChangelog is
        // false, nothing is added and #commit returns true without applying anything.
        if (mMarkChangelog) {

            ContentValues values = new ContentValues();
            values.put(RawContacts.SYNC1, mAnchor);
            values.putNull(RawContacts.SYNC2);
            values.put(RawContacts.DIRTY, 0);

            // Only update entries in the corresponding account
            ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_SYNC2_NOT_DELETED, mAccountSync1SelectionArgs)
                    .withValues(values)
                    .build());

            // Only delete entries in the corresponding account
            ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_SYNC2_DELETED, mAccountSync1SelectionArgs)
                    .build());
        }
    }

    /**
     * Closes an open session. This is called when the sync session is finished and all IItems have been iterated through.
     */
    public void destroy() throws RemoteException {
        if (mEntityIterator != null) {
            try {
                mEntityIterator.close();
            } finally {
                mEntityIterator = null;
            }
        }
    }

    public String getEntitySelection(ArrayList<ContentProviderOperation> ops) {
        String selection;
        // The order matters: dirty live rows get SYNC1=0 first, so the delete that follows removes
        // only deleted rows whose SYNC1 is still null, rows this sync has never sent. Deleted rows
        // that do carry a SYNC1 survive and are returned as deletions by the dirty-or-deleted
        // selection.
        if(mDelta && mMarkChangelog) {
            ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(ACCOUNT_SELECTION_DIRTY_NOT_DELETED, mAccountSelectionArgs)
                    .withValue(RawContacts.SYNC1, 0L)
                    .build());

            // Delete all deleted entries in the corresponding account that have no sync1 value
            ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(RawContacts.ACCOUNT_NAME+"=? AND "+RawContacts.ACCOUNT_TYPE+"=? AND "+RawContacts.DELETED+"!=0 AND "+RawContacts.SYNC1+" IS NULL", mAccountSelectionArgs)
                    .build());

            selection = ACCOUNT_SELECTION_DIRTY_OR_DELETED;
        }
        else {
            if(mMarkChangelog) {
                ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                        .withSelection(ACCOUNT_SELECTION_NOT_DELETED, mAccountSelectionArgs)
                        .withValue(RawContacts.SYNC1, 0L)
                        .build());
            }
            selection = ACCOUNT_SELECTION_NOT_DELETED;
        }
        // Stamps every selected row with SYNC2=anchor, using the same selection the iterator
        // queries with. #commit later clears only stamped rows, so a row changed after this point
        // keeps its dirty flag for the next sync.
        if (mMarkChangelog) {
            ops.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                    .withSelection(selection, mAccountSelectionArgs)
                    .withValue(RawContacts.SYNC2, mAnchor)
                    .build());
        }
        return selection;
    }


    /**
     * Queries for the raw contact entity in the current account that matches the given id.
     */
    @Override
    public SyncItem get(String id) throws RemoteException {
        logger.debug("Retrieving IItem containing raw contact from {}, id={}", mAccount, id);

        String[] accountSelectionArgs = getAccountSelectionArgs();
        // The account selection limits the result to this account, so an id from another account
        // yields null. A non-numeric id throws NumberFormatException from Long.parseLong.
        SyncItemIterator iterator = queryEntities(mContentResolver, addCallerIsSyncAdapterParameter(ContentUris.withAppendedId(mEntityUri, Long.parseLong(id))), ACCOUNT_SELECTION, accountSelectionArgs, null, false);
        try {
            return iterator.hasNext() ? iterator.next() : null;
        } finally {
            iterator.close();
        }
    }

    /**
     * Returns a fresh copy of the name and type, so the query never shares the field's array.
     */
    private String[] getAccountSelectionArgs() {
        String[] accountSelectionArgs = new String[2];
        System.arraycopy(mAccountSelectionArgs, 0, accountSelectionArgs, 0, 2);
        return accountSelectionArgs;
    }

    /**
     * Hands the IItem to the batch inserter for insertion as a raw contact.
     */
    @Override
    public void insert(IItem item, String mappingId) throws RemoteException {
        logger.info("Inserting IItem as raw contact into {}", mAccount);
        mBatchInserter.insertItem(item, mappingId);
    }

    /**
     * Hands the IItem to the batch inserter for updating the raw contact.
     */
    @Override
    public void update(IItem item) throws RemoteException {
        logger.info("Updating raw contact, id=" + item.id + " in " + mAccount);
        mBatchInserter.updateItem(item);
    }

    /**
     * Hands the raw contact to the batch inserter for deletion, if it belongs to this account.
     *
     * @return true if the raw contact belongs to this account and was handed on for deletion.
     */
    @Override
    public boolean delete(String id) throws RemoteException {
        // Returns false, without deleting, when the id is unknown or belongs to another account.
        Account accountForToBeDeletedRawContact = getAccountForRawContactId(id);
        if(accountForToBeDeletedRawContact != null && accountForToBeDeletedRawContact.equals(mAccount)) {
            logger.info("Delete raw contact, id={} from {}", id, mAccount);
            mBatchInserter.deleteItem(id);
            return true;
        }
        return false;
    }

    private Account getAccountForRawContactId(String rawContactId) {
        Account result = null;
        Cursor cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE }, RawContacts._ID + "=?" , new String[]{ rawContactId }, null);
        try {
            // Querying by _ID gives at most one row. The result stays null when there is none.
            while(cursor.moveToNext()) {
                result = new Account(cursor.getString(0), cursor.getString(1));
            }
        }
        finally {
            cursor.close();
        }
        return result;
    }

    /**
     * This sync datasource is not interested in the identifiers.
     *
     * @param identifiers Ignored.
     * @throws android.os.RemoteException Always, upon calling.
     */
    public void known(String[] identifiers) throws RemoteException {
        // Calling this always fails.
        logger.error("#known(..) called, this data source does not care about gathered identifiers!");
        throw new RemoteException();
    }

    protected void printChangelog() {
        final int entityCount = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION, mAccountSelectionArgs);
        final int deletedCount = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION_DELETED, mAccountSelectionArgs);
        final int dirtyCount = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION_DIRTY_NOT_DELETED, mAccountSelectionArgs);
        final int changeCount = count(RawContacts.CONTENT_URI, ACCOUNT_SELECTION_DIRTY_OR_DELETED, mAccountSelectionArgs);
        logger.info(mAccount.name + " contains " + entityCount + " rows, " +
                "# dirty: " + dirtyCount + " rows; " +
                "# deleted: " + deletedCount + " rows; " +
                "# changes: " + changeCount);
    }

    protected int count(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = mContentResolver.query(uri, ID_PROJECTION, selection, selectionArgs, null);
        // The provider may return a null cursor, which counts as zero rows.
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * With caller_is_syncadapter=true, the contacts provider does not set DIRTY on these writes,
     * and a delete is final instead of only setting DELETED. Without the flag, the provider would
     * flag the sync's own writes as new local changes.
     */
    protected Uri addCallerIsSyncAdapterParameter(Uri uri) {
        if (mMarkChangelog) {
            return uri.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
        }
        return uri;
    }

    /**
     * Queries the entities URI for the given selection using a {@link ContactsIterator}.
     * If a google account is queried with process set, a {@link ContactsIteratorWithGroup} is created instead.
     *
     * @param resolver      The content resolver to use.
     * @param uri           The entities URI.
     * @param selection     Selection string.
     * @param selectionArgs Selection arguments.
     * @return A ContactsIterator or a ContactsIteratorWithGroup object.
     * @throws android.os.RemoteException
     */
    public SyncItemIterator queryEntities(ContentResolver resolver, Uri uri,
                                          String selection, String[] selectionArgs, String sortOrder, boolean process) throws RemoteException {
        if (uri == null || resolver == null) {
            throw new NullPointerException();
        }

        // Matched case-insensitively here, and only when process is true. #getIterator passes
        // true, while #get passes false and always gets a plain ContactsIterator.
        if("com.google".equals(mAccount.type.toLowerCase()) && process) {
            logger.info("a google account: " + mAccount.name + "(" + mAccount.type + ")");
            return new ContactsIteratorWithGroup(resolver, uri, selection, selectionArgs, sortOrder);
        }
        else {
            return new ContactsIterator(resolver, uri, selection, selectionArgs, sortOrder);
        }
    }


    /**
     * Init iterator, containing everything in DB.
     */
    @Override
    public SyncItemIterator all(String anchor) throws RemoteException {
        mDelta = false;
        mAnchor = anchor;
        // Mutates the shared argument array in place. #createCommitOperations reads it at commit
        // time, so the anchor must not change between this call and #commit.
        mAccountSync1SelectionArgs[2] = anchor;
        return getIterator();
    }

    @Override
    public SyncItemIterator delta(String base) throws RemoteException {
        mDelta = true;
        mAnchor = base;
        mAccountSync1SelectionArgs[2] = base;
        return getIterator();
    }

    private SyncItemIterator getIterator() throws RemoteException {
        if (mAnchor == null) {
            logger.error("mAnchor is null, did you forget to call #anchor(String) before calling #first(int, boolean)?");
            throw new RemoteException();
        }

        if (mDelta) {
            logger.info("(DELTA SYNC) Retrieving first modified/deleted IItem from " + mAccount);
        } else {
            logger.info("(FULL SYNC) Retrieving first IItem from " + mAccount);
        }
        // Only one iterator is kept open. A previous one is closed before a new query replaces it.
        if (mEntityIterator != null) {
            try {
                // previous entity iterator wasn't closed
                logger.debug("Closing previous entity iterator");
                mEntityIterator.close();
            } finally {
                mEntityIterator = null;
            }
        }

        // move non-deleted items to the selected changed set
        // and remove deleted items if existing in owner's account
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
        String selection = getEntitySelection(ops);
        // A failure to apply the markers is reported as a RemoteException, so iteration never
        // starts over unmarked rows.
        if (!ops.isEmpty()) {
            try {
                logger.info("Marking " + mAccount.name);
                mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (OperationApplicationException e) {
                logger.error("Error applying batch operation", e);
                throw new RemoteException();
            }
        }

        // debug
        printChangelog();

        // Uses the same selection as the marking step, so the iterator returns the rows that were
        // just stamped.
        mEntityIterator = queryEntities(mContentResolver, addCallerIsSyncAdapterParameter(mEntityUri), selection, mAccountSelectionArgs, null, true);
        if (mEntityIterator == null) {
            logger.error("No entity iterator returned from content provider!");
            throw new RemoteException();
        }
        return mEntityIterator;
    }

    private void addMapping(String mappingId, String rawContactId) {
        logger.debug("addMapping(mappingId=" + mappingId + ",rawContactId=" + rawContactId + ")");
        contactMappings.add(new ContactMapping(mAccount.name, mAccount.type, mappingId, rawContactId));
    }

    /**
     * Should be called when all operations on internal list has been applied. Passes all mappings between the account id and
     * raw contact id to the mapping listener.
     */
    private void batchApplied() {
        logger.debug("batchApplied");
        // The same list object is handed over and then cleared, so a listener that keeps it must
        // copy it. With no listener set, mappings stay in the list.
        if (mContactMappingListener != null && contactMappings.size() > 0) {
            mContactMappingListener.onContactMappingUpdate(contactMappings);
            contactMappings.clear();
        }
    }

    /**
     * Listener used after the batch insert has failed. A single insert is tried, to make sure that just one contact fails and not the whole batch.
     */
    private class RetryingSingleInsertListener implements ContactInsertionListener {

        @Override
        public void contactInserted(String rawContactId, String mappingId) {
            logger.debug("RetryingSingleInsertListener.contactInserted(rawContactId=" + rawContactId + ",mappingId=" + mappingId + ")");
            addMapping(mappingId, rawContactId);
        }

        @Override
        public void contactDeleted(String rawContactId) {
            logger.debug("RetryingSingleInsertListener.contactDeleted, rawContactId= "+rawContactId);
        }

        @Override
        public void contactUpdated(String rawContactId) {
            logger.debug("RetryingSingleInsertListener.contactUpdated, rawContactId= "+rawContactId);
        }

        @Override
        public void onFailedInsert(String mappingId, IItem item) {
            logger.error("RetryingSingleInsertListener.onFailedInsert, mappingId = "+mappingId);
            // The flag is set before throwing, so #applyBatchOperations skips the batch even if
            // the exception is caught further up. The exception propagates out of the inserter
            // call that reported the failure.
            mWriteError = true;
            throw new RuntimeException("Unable to insert item into account, "+mAccount.name+":"+mAccount.type);
        }

        @Override
        public void onFailedUpdate(IItem item) {
            logger.error("RetryingSingleInsertListener.onFailedUpdate, item id = "+item.id);
            mWriteError = true;
            throw new RuntimeException("Unable to update item in account, "+mAccount.name+":"+mAccount.type);
        }

        @Override
        public void onFailedDelete(String id) {
            logger.error("RetryingSingleInsertListener.onFailedDelete, id = "+id);
            mWriteError = true;
            throw new RuntimeException("Unable to delete item from account, "+mAccount.name+":"+mAccount.type);
        }

        @Override
        public void onCompleted() {
            logger.debug("RetryingSingleInsertListener.onCompleted");
        }
    }

    /**
     * The listener used after a batch insert is applied (or tried to be applied).
     */
    private class BatchInsertListener implements ContactInsertionListener {

        @Override
        public void contactInserted(String rawContactId, String mappingId) {
            logger.debug("BatchInsertListener.contactInserted(rawContactId=" + rawContactId + ",mappingId=" + mappingId + ")");
            addMapping(mappingId, rawContactId);
        }

        @Override
        public void contactDeleted(String rawContactId) {
            logger.debug("BatchInsertListener.contactDeleted rawcontactId = " + rawContactId);
        }

        @Override
        public void contactUpdated(String rawContactId) {
            logger.debug("BatchInsertListener.contactUpdated rawcontactId = " + rawContactId);
        }

        /**
         * A batch failure is retried item by item through the single inserter. Only a failure
         * there counts as a write error.
         */
        @Override
        public void onFailedInsert(String mappingId, IItem item) {
            logger.debug("BatchInsertListener.onFailedInsert, mappingId = " + mappingId);
            // Retry!
            logger.debug("retryInsert");
            mRetryingSingleInserter.insertItem(item, mappingId);
        }

        @Override
        public void onFailedUpdate(IItem item) {
            logger.debug("BatchInsertListener.onFailedUpdate, item id = " + item.id);
            // Retry!
            logger.debug("retryUpdate");
            mRetryingSingleInserter.updateItem(item);
        }

        @Override
        public void onFailedDelete(String id) {
            logger.debug("BatchInsertListener.onFailedDelete, id = " + id);
            // Retry!
            logger.debug("retryDelete");
            mRetryingSingleInserter.deleteItem(id);
        }

        @Override
        public void onCompleted() {
            logger.debug("BatchInsertListener.onCompleted");
            batchApplied();
        }
    }
}
