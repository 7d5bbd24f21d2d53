/*
 * Wraps a ContactsHandlerImpl and keeps a HashStrategy in step with the contacts it writes, under
 * one sub-database id. Most calls pass straight through to the wrapped handler. The constructor
 * registers this object for the wrapped handler's insertion callbacks. On each insert or update,
 * the contact is read back, re-encoded and hashed; each delete is marked in the strategy. all and
 * delta build a hashing iterator that is kept so that a later commit can go through it.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.os.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.batch.ContactInserter;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Listens for created, updated and deleted Contacts and keeps their hashes
 * up to date in a HashStrategy.
 */

public class ContactsHandlerHashed implements ContactsHandler, ContactInserter.ContactInsertionListener {
    private static final Logger logger = LoggerFactory.getLogger(ContactsHandlerHashed.class);

    private final ContactsHandlerImpl mHandler;
    private final HashStrategy        mStrategy;
    private final String              mSubDatabaseId;
    private final EventTracker        mEventTracker;
    /**
     * Iterator from the latest all or delta call; it stays null until one of them runs.
     */
    private ContactsIteratorHashed mChangeLog;

    public ContactsHandlerHashed(String subDatabaseId,
                                 HashStrategy tracker, ContactsHandlerImpl handler, EventTracker eventTracker) {
        mHandler = handler;
        mEventTracker = eventTracker;
        // Registers for the wrapped handler's insert, update and delete callbacks, which drive the
        // hash updates below.
        mHandler.addInsertionListener(this);
        mStrategy = tracker;
        mSubDatabaseId = subDatabaseId;
    }

    @Override
    public boolean clear() throws RemoteException {
        return mHandler.clear();
    }

    @Override
    public boolean commit(String anchor) throws RemoteException {
        // Returns false when neither all nor delta has run yet, because there is no iterator to
        // commit.
        return mChangeLog != null && mChangeLog.commit(anchor);
    }

    @Override
    public boolean delete(String id) throws RemoteException {
        return mHandler.delete(id);
    }

    @Override
    public SyncItem get(String id) throws RemoteException {
        return mHandler.get(id);
    }

    @Override
    public AbstractContactsDecoder getDecoder() {
        return mHandler.getDecoder();
    }

    @Override
    public ContactsEncoder getEncoder() {
        return mHandler.getEncoder();
    }

    @Override
    public void insert(IItem item, String rawContactId) throws RemoteException {
        mHandler.insert(item, rawContactId);
    }

    @Override
    public void update(IItem item) throws RemoteException {
        mHandler.update(item);
    }

    @Override
    public void applyBatchOperations() throws RemoteException {
        mHandler.applyBatchOperations();
    }

    /**
     * Failed operations leave the stored hashes unchanged.
     */
    @Override
    public void onFailedDelete(String rawContactId) {
    }

    @Override
    public SyncItemIterator all(String anchor) throws RemoteException {
        // Replaces any earlier iterator; false is the iterator flag that distinguishes this from
        // delta.
        mChangeLog = new ContactsIteratorHashed(mHandler,
                mStrategy, mHandler.all(anchor), false, mSubDatabaseId, getEncoder());
        return mChangeLog;
    }

    @Override
    public void onFailedUpdate(IItem item) {
    }

    @Override
    public void onFailedInsert(String backrefId, IItem item) {
    }

    @Override
    public SyncItemIterator delta(String anchor)
            throws RemoteException {
        // Also built on mHandler.all(anchor), like all; only the true flag differs.
        mChangeLog = new ContactsIteratorHashed(mHandler, mStrategy,
                mHandler.all(anchor), true, mSubDatabaseId, getEncoder());
        return mChangeLog;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void contactInserted(String rawContactId, String backrefId) {
        logger.debug("contactInserted, rawContactId = " + rawContactId + " mappingid " + backrefId);
        // backrefId is only logged; the hash is keyed by the id of the re-encoded item.
        IItem item = null;
        try {
            // The contact is re-read and encoded after the write, so the hash reflects what is
            // stored. If a RemoteException occurs, item stays null and no hash is recorded.
            item = mHandler.getEncoder().encode(get(rawContactId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (item != null) {
            mStrategy.hash(item.id, item.data, mSubDatabaseId);
        }
    }

    @Override
    public void contactDeleted(String rawContactId) {
        logger.debug("contactDeleted, rawContactId = " + rawContactId);
        // The deleted contact is marked rather than re-read, since there is nothing left to
        // encode.
        mStrategy.markDeleted(rawContactId, mSubDatabaseId);
    }

    @Override
    public void contactUpdated(String rawContactId) {
        logger.debug("contactUpdated, rawContactId = " + rawContactId);
        IItem item = null;
        try {
            // Hashed the same way as an insert, so an updated contact's stored hash is replaced
            // with one for its new data.
            item = mHandler.getEncoder().encode(get(rawContactId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (item != null) {
            mStrategy.hash(item.id, item.data, mSubDatabaseId);
        }
    }
}
