/*
 * Applies each contact insert, update and delete to the contacts provider at once, one contact per
 * call, and reports the outcome to every registered listener. Inserts and updates decode an item
 * into ops. Up to 200 ops go in a single applyBatch, while larger sets are split into chunks of
 * 200 and applied one after another. Deletes go straight through ContentResolver.delete, and
 * finish() only drops the listeners, so nothing is buffered between calls.
 */
package se.melterel.contactsync.sync.data.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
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

public class SingleContactInserter implements ContactInserter {
    private final static Logger logger = LoggerFactory.getLogger(SingleContactInserter.class);

    /**
     * Largest op list sent in one applyBatch; a list with 201 ops takes the chunked path.
     */
    private static final int MAX_BATCH_SIZE = 200;

    private final Context                     mContext;
    private final AbstractContactsDecoder     mDecoder;
    private final boolean                     mSyncAdapter;
    private final EventTracker                mEventTracker;
    private final ArrayList<ContactInsertionListener> mListeners;

    public SingleContactInserter(final Context context,
                                 final AbstractContactsDecoder decoder,
                                 final boolean syncAdapter,
                                 final EventTracker eventTracker){
        mContext = context;
        mDecoder = decoder;
        mSyncAdapter = syncAdapter;
        mEventTracker = eventTracker;
        mListeners = new ArrayList<>();
    }


    @Override
    public void addListener(final ContactInsertionListener listener) {
        mListeners.add(listener);
    }


    @Override
    public void removeListeners() {
        mListeners.clear();
    }


    @Override
    public void insertItem(final IItem item, final String externalId) {
        // A null item or an empty externalId throws before any provider call.
        if (item == null || TextUtils.isEmpty(externalId)) {
            logger.error("illegal argument");
            throw new IllegalArgumentException();
        }
        // Starting with an empty list keeps the clear() in finally valid if decode throws.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try {
            ops = mDecoder.decode(item, mSyncAdapter, false);
            if(ops.size() > MAX_BATCH_SIZE){
                // Oversized inserts are decoded again in safeInsert with the third decode argument
                // set to true, and this first op list is discarded.
                this.safeInsert(item, externalId);
            }else {
                final ContentProviderResult[] result = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                // The first result's URI is read as the new raw contact id, so the first decoded
                // op has to be the one that creates the raw contact. An empty result array is
                // reported as a failed insert.
                if (result.length > 0) {
                    String containingContactId = result[0].uri.getLastPathSegment();
                    for (ContactInserter.ContactInsertionListener listener : this.mListeners) {
                        listener.contactInserted(containingContactId, externalId);
                    }
                } else {
                    for (ContactInserter.ContactInsertionListener listener : this.mListeners) {
                        listener.onFailedInsert(externalId, item);
                    }
                }
            }
        }catch (RemoteException|OperationApplicationException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            for (ContactInserter.ContactInsertionListener listener : this.mListeners) {
                listener.onFailedInsert(externalId, item);
            }
        }finally {
            ops.clear();
        }
    }


    /**
     * Applies the insert in chunks and reports the raw contact id given by the decoder
     */
    private void safeInsert(final IItem item, final String externalId){
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        final ArrayList<ContentProviderOperation> tempArray = new ArrayList<>();
        try{
            ops = mDecoder.decode(item, mSyncAdapter, true);
            // The raw contact id comes from the decoder, because the results of the chunked
            // batches are never inspected.
            String containingContactId = mDecoder.getRawContactForDecode();
            // Chunks cover [i, min(i+200, size)). Example: 450 ops give chunks 0-199, 200-399 and
            // 400-449, applied in that order.
            for(int i = 0; i < ops.size(); i += MAX_BATCH_SIZE) {
                int j = Math.min(i+MAX_BATCH_SIZE, ops.size());
                tempArray.clear();
                tempArray.addAll(ops.subList(i, j));
                // Each chunk is a separate applyBatch. If a later chunk throws, earlier chunks
                // stay applied, but listeners still receive onFailedInsert.
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, tempArray);
            }
            for(ContactInserter.ContactInsertionListener listener: mListeners) {
                listener.contactInserted(containingContactId, externalId);
            }
        }catch (OperationApplicationException|RemoteException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            for (ContactInserter.ContactInsertionListener listener : this.mListeners) {
                listener.onFailedInsert(externalId, item);
            }
        }finally {
            tempArray.clear();
            ops.clear();
        }
    }


    @Override
    public void deleteItem(final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            logger.error("illegal argument");
            throw new IllegalArgumentException();
        }
        // The delete is sent to the provider with no selection, and the returned row count decides
        // which callback runs.
        final int deleteCount = mContext.getContentResolver().delete(
                addCallerIsSyncAdapterParameter(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, itemId)), null, null
        );

        for (ContactInserter.ContactInsertionListener listener : mListeners) {
            // A count of 0, for example when no raw contact has that id, is reported as a failed
            // delete.
            if (deleteCount > 0) {
                listener.contactDeleted(itemId);
            }else{
                listener.onFailedDelete(itemId);
            }
        }
    }


    /**
     * Clears all the contact insertion listeners
     */
    @Override
    public void finish() {
        // With the listeners dropped, later calls on this instance report to nobody until new
        // listeners are added.
        mListeners.clear();
    }

    private Uri addCallerIsSyncAdapterParameter(final Uri uri){
        if(mSyncAdapter) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }else{
            return uri;
        }
    }

    @Override
    public void updateItem(final IItem item) {
        logger.trace("updateItem");
        if(item == null || TextUtils.isEmpty(item.id)) {
            logger.error("Illegal argument: item or item.id is null or empty.");
            throw new IllegalArgumentException();
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try{
            ops = mDecoder.decode(item, mSyncAdapter, false);
            if(ops.size() > MAX_BATCH_SIZE){
                // Unlike inserts, oversized updates reuse the ops already decoded instead of
                // decoding again.
                this.safeUpdate(item, ops);
            }else {
                // The result array is ignored; a batch that returns without throwing counts as a
                // successful update.
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                for (ContactInserter.ContactInsertionListener listener : this.mListeners) {
                    listener.contactUpdated(item.id);
                }
            }
        }catch (OperationApplicationException|RemoteException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            for (ContactInserter.ContactInsertionListener listener : mListeners) {
                listener.onFailedUpdate(item);
            }
        }finally {
            // The list is cleared even after safeUpdate has used it, because safeUpdate applies
            // copies of its slices.
            ops.clear();
        }
    }


    /**
     * Applies the update operations in chunks
     */
    private void safeUpdate(final IItem item, final ArrayList<ContentProviderOperation> ops ) {
        final ArrayList<ContentProviderOperation> tempArray = new ArrayList<>();

        try {
            // Uses the same chunking as safeInsert. A failure in a later chunk leaves earlier
            // chunks applied and reports onFailedUpdate.
            for(int i = 0; i < ops.size(); i += MAX_BATCH_SIZE) {
                int j = Math.min(i+MAX_BATCH_SIZE, ops.size());
                tempArray.clear();
                tempArray.addAll(ops.subList(i, j));
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, tempArray);
            }


            // if it is an update, we already know its id
            for(ContactInserter.ContactInsertionListener listener: mListeners) {
                listener.contactUpdated(item.id);
            }
        }catch (OperationApplicationException|RemoteException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            for (ContactInserter.ContactInsertionListener listener : this.mListeners) {
                listener.onFailedUpdate(item);
            }
        }finally {
            tempArray.clear();
        }
    }
}
