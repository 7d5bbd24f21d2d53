/*
 * Queues contact inserts, updates and deletes as ContentProviderOperations and applies them to the
 * contacts provider in combined batches, then reports each contact's outcome to the registered
 * listeners. insertItem and updateItem decode an item into ops through the decoder, and deleteItem
 * builds one delete op. Each of them records a ContactOperation next to its ops, so results can be
 * mapped back in the same order. The buffer is flushed when it passes the op count or the
 * estimated data size limit. finish() must be called to flush the remainder and send onCompleted.
 */
package se.melterel.contactsync.sync.data.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Inserts/updates/deletes using batches. Sinks multiple ops into a buffer and applies them in one single batch.
 *
 * If one op of a batch fails, the whole batch fails, and the listeners are notified of a failure for every
 * operation that was part of that batch.
 */
public class MultipleContactInserter implements ContactInserter {
    private final static Logger logger        = LoggerFactory.getLogger(MultipleContactInserter.class);
    /**
     * Flush threshold on the buffered op count. The check is greater-than, and one item may add up
     * to 100 ops, so a buffer can hold up to 200 ops when applied: 100 already queued plus 100
     * new.
     */
    private static final int MAX_BATCH_SIZE = 100;
    private static final int RAW_CONTACT_ID = 1;
    private static final int DATA_ID        = 2;
    /**
     * Classifies result URIs: a numeric segment after raw_contacts marks a created raw contact,
     * and one after data marks a created data row; anything else gives NO_MATCH.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher (UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI("com.android.contacts", "raw_contacts/#", RAW_CONTACT_ID);
        sUriMatcher.addURI("com.android.contacts", "data/#", DATA_ID);
    }

    private final Context                            mContext;
    private final AbstractContactsDecoder            mDecoder;
    private final EventTracker                       mEventTracker;
    /** Listeners are called back when contacts complete or fail */
    private final ArrayList<ContactInsertionListener>     mInsertionListeners;
    /** Ops added to the batch that still haven't run, in order of addition */
    private final ArrayList<ContentProviderOperation> mBatch;
    /** The contact operations in the current batch, with their ids */
    private final ArrayList<ContactOperation> mContactOperations;
    /** Indicates if this request is from a sync adapter */
    private final boolean mSyncAdapter;
    /** Adapted by the resetBatch function which reduces chances of Data being too large for the heap */
    private int mMaxDataSize;
    /** Total space the buffer takes */
    private int mDataSize;


    public MultipleContactInserter(
                                    final Context context,
                                    final AbstractContactsDecoder decoder,
                                    final boolean syncAdapter,
                                    final EventTracker eventTracker){
        mContext = context;
        mDecoder = decoder;
        mEventTracker = eventTracker;
        mInsertionListeners = new ArrayList<>();
        mBatch              = new ArrayList<>();
        mContactOperations  = new ArrayList<>();
        mSyncAdapter = syncAdapter;
        // Sets the first data-size limit. Without it mMaxDataSize would stay 0, and the first item
        // with a positive size would flush at once.
        resetBatch();
    }

    @Override
    public void addListener(final ContactInsertionListener listener) {
        mInsertionListeners.add(listener);
    }

    @Override
    public void removeListeners() {
        mInsertionListeners.clear();
    }


    @Override
    public void insertItem(final IItem item, final String insertionId) {
        // A null item or an empty id throws before anything is queued, so the buffer is left
        // untouched.
        if (item == null || TextUtils.isEmpty(insertionId)) {
            logger.error("illegal argument");
            throw new IllegalArgumentException();
        }
        this.addItem(OperationType.INSERT, item, insertionId);
    }


    @Override
    public void updateItem(IItem item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            logger.error("illegal argument");
            throw new IllegalArgumentException();
        }
        this.addItem(OperationType.UPDATE, item, item.id);
    }


    @Override
    public void deleteItem(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            logger.error("illegal argument");
            throw new IllegalArgumentException();
        }
        // A delete needs no decoding: it is one op on the raw contact URI built from itemId, and
        // only the op count, not mDataSize, can trigger a flush.
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                addCallerIsSyncAdapterParameter(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, itemId)));
        final ContentProviderOperation operation = builder.build();
        // This ContactOperation carries no item, so a failure report for a delete passes only
        // itemId.
        mContactOperations.add(new ContactOperation(OperationType.DELETE, null, itemId));
        mBatch.add(operation);
        if(mBatch.size() > MAX_BATCH_SIZE) batch();
    }


    @Override
    public void finish() {
        // Flushes whatever is still buffered before onCompleted, so listeners hear about every
        // remaining contact first; the listeners stay registered afterwards.
        this.batch();
        for (ContactInserter.ContactInsertionListener listener : mInsertionListeners) {
            listener.onCompleted();
        }
    }


    private void addItem(final OperationType type, final IItem item, final String insertId) {
        try {
            // The new ops are appended after the mBatch.size() ops already queued, and the decoder
            // is told that count before it decodes.
            mDecoder.setBackReferenceCount(mBatch.size());
            final ArrayList<ContentProviderOperation> ops = mDecoder.decode(item, mSyncAdapter, false);
            // An item whose ops alone exceed MAX_BATCH_SIZE is reported as failed and never
            // queued, and the buffer stays as it was.
            if (ops.size() > MAX_BATCH_SIZE) {
                logger.info("too many operations to add to batch");
                this.notifyFailed(type, item, insertId);

            } else {
                // The ContactOperation is added in the same order as its ops, which batchSuccess
                // relies on when it pairs returned raw contact ids with inserts.
                mContactOperations.add(new ContactOperation(type, item, insertId));
                mBatch.addAll(ops);
                // Data size is estimated as twice item.size. Example: with a 500000 limit, three
                // items of size 100000 add 200000 each, so the third brings mDataSize to 600000
                // and triggers a flush.
                mDataSize += item.size * 2;

                if (mDataSize > mMaxDataSize || mBatch.size() > MAX_BATCH_SIZE) {
                    this.batch();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            logger.error("failed to add item");
            // A RemoteException from decoding fails only this item; ops that are already buffered
            // stay queued.
            this.notifyFailed(type, item, insertId);
        }
    }


    private void notifyFailed(final OperationType type, final IItem item, final String insertId) {
        for (ContactInserter.ContactInsertionListener listener : mInsertionListeners) {
            // Each listener gets the callback that matches the operation type; for DELETE,
            // insertId holds the deleted raw contact id.
            switch (type) {
                case INSERT:
                    listener.onFailedInsert(insertId, item);
                    break;
                case UPDATE:
                    listener.onFailedUpdate(item);
                    break;
                case DELETE:
                    listener.onFailedDelete(insertId);
                    break;
            }
        }
    }


    /**
     * Builds and executes a batch containing the buffered operations
     */
    private void batch(){
        // An empty buffer makes this a no-op, so finish() on an idle inserter makes no provider
        // call.
        if(mBatch.size() > 0){
            try {
                final ContentProviderResult[] result =  mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, mBatch);
                batchSuccess(result);

            } catch (RemoteException|OperationApplicationException e) {
                e.printStackTrace();
                batchFailed();
            }
            // The buffer is cleared after either outcome, so the same ops are not applied a second
            // time.
            resetBatch();
        }
    }


    /**
     * Reinitializes the buffers.
     */
    private void resetBatch(){
        mBatch.clear();
        mContactOperations.clear();
        // recalculate this every time we run, reduces chance of it reaching too big
        mMaxDataSize = Math.min(500000,(int)(Runtime.getRuntime().maxMemory()/10));
        mDataSize = 0;
    }


    /**
     * Handles the result of the reaction to contact batch
     */
    private void batchSuccess(final ContentProviderResult[] operations){
        // first filter out the uris from each operation
        final ArrayList<String> resultArray = new ArrayList<>();
        for (ContentProviderResult operation : operations){
            // Update and delete results carry a count instead of a URI, so they are skipped.
            if (operation.uri == null) continue;
            switch (sUriMatcher.match(operation.uri)) {
                case RAW_CONTACT_ID:
                    // The last path segment of raw_contacts/<n> is the id of the new raw contact.
                    final String contactId = operation.uri.getLastPathSegment();
                    resultArray.add(contactId);
                    logger.info("inserted contact with id = " + contactId);
                    break;
                case DATA_ID:
                    // Ignored
                    break;
                default:
                    logger.debug("Uri is {}", operation.uri);
                    break;
            }
        }

        // Then cause the listeners to broadcast the success of the started contact
        for(ContactOperation operation : mContactOperations){
            String contactId;
            switch (operation.getOperationType()) {

            case INSERT:
                // shift the first element each time since we know the order resultArray should be in
                contactId = resultArray.remove(0);
                for(ContactInserter.ContactInsertionListener listener : mInsertionListeners){
                    listener.contactInserted(contactId, operation.getId());
                }
                break;
            case UPDATE:
                for(ContactInserter.ContactInsertionListener listener : mInsertionListeners){
                    listener.contactUpdated(operation.getId());
                }
                break;
            case DELETE:
                for(ContactInserter.ContactInsertionListener listener : mInsertionListeners){
                    listener.contactDeleted(operation.getId());
                }
                break;
            }
        }

        // Leftover ids mean more raw contacts were reported than INSERT operations were queued.
        // The exception is thrown only after every listener has already been notified.
        if(resultArray.size() > 0) {
            throw new RuntimeException("batch failed to map ids for all created contacts");
        }
    }


    /**
     * The batch calls threw an exception.
     */
    private void batchFailed() {
        logger.warn("Failed to apply batch");
        // Reports every queued operation as failed, in the order the operations were added.
        for(ContactOperation contactOperation : mContactOperations) {
            this.notifyFailed(contactOperation.getOperationType(), contactOperation.getItem(), contactOperation.getId());
        }
    }


    private Uri addCallerIsSyncAdapterParameter(final Uri uri){
        if(mSyncAdapter) {
            // With the caller_is_syncadapter flag the contacts provider treats the change as made
            // by a sync adapter. For a raw contact delete, this removes the row instead of only
            // flagging it as deleted.
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }else{
            return uri;
        }
    }

    private enum OperationType{
        INSERT,
        UPDATE,
        DELETE
    }


    /**
     * A contact operation that is part of the current batch
     */
    private class ContactOperation{
        /**
         * mItem is null for deletes. mId is the insertion id for inserts, item.id for updates and
         * the deleted id for deletes.
         */
        private final OperationType mType;
        private final IItem         mItem;
        private final String        mId;

        public ContactOperation(final OperationType type, final IItem item, final String id){
            this.mType = type;
            this.mItem = item;
            this.mId = id;
        }

        public OperationType getOperationType() {
            return mType;
        }

        public IItem getItem() {
            return mItem;
        }

        public String getId() {
            return mId;
        }
    }
}
