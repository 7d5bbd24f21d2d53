package se.melterel.contactsync.sync.data.contacts;

import android.os.RemoteException;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountsettings.entities.Hash;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.impl.SyncItemImpl;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Wraps a sync item iterator and records a hash, or a deletion mark, in the strategy for every
 * item handed out by next(). In delta mode only items that differ from the stored hashes are
 * returned, plus synthesized deletions.
 */
public class ContactsIteratorHashed implements SyncItemIterator {

	private static final Logger logger = LoggerFactory.getLogger(ContactsIteratorHashed.class);

	protected final String TAG = getClass().getSimpleName();

	protected final ContactsHandler handler;
	protected final HashStrategy strategy;
	protected final boolean delta;
	protected final String subDatabaseId;

	// Hashes stored for the sub database
	protected List<Hash> hashes;
	// Flag indicating that hashes exists
	protected boolean hashesOk;
	// Set once reading the wrapped iterator has thrown, so the iteration is incomplete
	protected boolean failed;

	// Wrapped iterator that provides the items
	private final SyncItemIterator iterator;

	// Item pending further examination
	protected SyncItem next;
	// SyncItem kept until the next call to fill()
	protected SyncItem stored;

	private ContactsEncoder mEncoder;

	/**
	 * Creates new ContactItemIterator
	 * @param handler handler used to commit the wrapped data source
	 * @param strategy strategy used to store and compare hashes
	 * @param dataSource iterator providing the items
	 * @param delta whether a changelog should be produced from the stored hashes
	 * @param subDatabaseId id of the sub database the hashes belong to
	 * @param encoder encoder converting sync items to rpc items
	 */
	public ContactsIteratorHashed(ContactsHandler handler,
								  HashStrategy strategy,
								  SyncItemIterator dataSource,
								  boolean delta,
								  String subDatabaseId,
								  ContactsEncoder encoder) {

		if (handler == null || strategy == null) {
			throw new NullPointerException();
		}
		
		this.handler = handler;
		this.strategy = strategy;
		this.delta = delta;
		this.subDatabaseId = subDatabaseId;
		this.iterator = dataSource;
		this.mEncoder = encoder;

		if (delta) {
			// If we have no hashes, we know that the wrapper data source
			// won't have any changelog and thus we won't have to produce
			// any changelog on our behalf...
			hashes = strategy.list(subDatabaseId);
			// Without delta, hashes stays null and hashesOk stays false, so complete() is never
			// reached from fill().
			hashesOk = hashes.size() > 0;
		}

		logger.info("Creating HashedContactItemIterator(subDatabaseId={})", subDatabaseId);
	}

	public boolean commit() {
		throw new UnsupportedOperationException();
	}

	public boolean commit(String version) {
		if (failed) {
			logger.info("Iteration incomplete, not committing hashed changelog.");
			return false;
		}
		logger.info("Committing hashed changelog.");
		// The strategy commit runs only after the handler commit succeeded.
		try {
			boolean committed = handler.commit(version);
			if (committed) {
				strategy.commit(false, subDatabaseId);
			}
			return committed;
		} catch (RemoteException e) {
			logger.warn("Error committing wrapped DataSource", e);
			return false;
		}

	}

	@Override
	public boolean hasNext() {
		// A NoSuchElementException from fill() is treated as end of data, so hasNext() returns
		// false instead of throwing.
		if (next == null) {
			try {
				next = fill();
			} catch (NoSuchElementException ex) {

			}
		}
		return next != null;
	}

	@Override
	public SyncItem next() {
		
		if (next == null) {
			next = fill();
		}
		
		// Get item and reset next pointer
		SyncItem item = next;
		next = null;

		// Update hash for current item
		IItem rpcItem = null;
		try {
			// If encoding fails, rpcItem stays null, so the item is still returned but no hash or
			// deletion mark is recorded for it.
			rpcItem = item != null ? mEncoder.encode(item) : null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (rpcItem != null) {
			// Deletion items carry no data, so they are marked deleted rather than hashed.
			if (!rpcItem.delete) {
				strategy.hash(rpcItem.id, rpcItem.data, subDatabaseId);
			}
			else {
				strategy.markDeleted(rpcItem.id, subDatabaseId);
			}
		}


		logger.trace("HashedContactItemIterator.next(): subDatabaseId={}, item.id={}", subDatabaseId,
				rpcItem != null ? rpcItem.id : "null");
		// Return current item
		return item;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Fill next item possibly pending further examination.
	 * 
	 * @return the next item, or null if there is none
	 * @throws NoSuchElementException
	 */
	protected SyncItem fill() throws NoSuchElementException {

		try {
			if (delta) {
				return complete();
			}
			else {
				logger.trace("Reading item from wrapped DataSource");
				return iterator.hasNext() ? iterator.next() : null;
			}
		}
		catch (RemoteException ex) {
			logger.warn("Error loading next IItem", ex);
			failed = true;
		}
		return null;
	}

	/**
	 * Walks the stored hashes alongside the wrapped items and returns the next
	 * item that is new, changed or deleted since the last hash.
	 * 
	 * @return the next changed item, or null if there is none
	 * @throws RemoteException
	 * @throws NoSuchElementException
	 */
	protected SyncItem complete() throws RemoteException, NoSuchElementException {

		// An item held back because a deletion was found is examined before anything more is read
		// from the wrapped iterator.
		SyncItem item = this.stored != null ? this.stored :
				(this.iterator.hasNext() ? this.iterator.next() : null);
		IItem rpcItem = item != null ? mEncoder.encode(item) : null;


		this.stored = null;

		// Once every hash has been consumed, the loop body never runs and the item read above is
		// returned as is, so all later items are passed through as new.
		if (hashesOk) {
			// Find next row
			IItem current = rpcItem;
			IItem result = null;
			Hash hash = null;

			// Set when the loop ends on a deletion, in which case a deleted
			// SyncItem is returned instead of the current item
			boolean deletion = false;
			// The walk relies on hashes and items both being sorted by id under the same String
			// ordering. Each hash is removed as soon as it is read, and is put back only when a new
			// item sorts before it, so it is examined against the following item.
			for (Iterator<Hash> ite = hashes.iterator(); ite.hasNext(); ) {

				hash = ite.next();
				// handle current hash, remove when done
				ite.remove();
				logger.trace("[C] Processing changelog ({}", current == null ? "DataSource exhausted)" : "IItem available)");

				final String hashItemId = String.valueOf(hash.path);
				// Check if the first item in the hashes has to be compared to current
				if (current != null) {
					// This is a lexicographic comparison, so "10" sorts before "9". Ids must be
					// ordered as strings, not as numbers.
					int comp = hashItemId.compareTo(current.id);
					logger.trace("[C] Comparison between hash.path={} and item.id={} is {}", hashItemId, current.id, comp);
					if (comp == 0) {
						// IDs match, compare if these items are the same
						if (!strategy.isUnchanged(hash.hash, current.data)) {
							logger.trace("[C] Hashes for item {} mismatch, item changed (hash={})",
									hash.path, hash.hash);
							result = current;
						}
						else {
							logger.trace("[C] Hashes for item {} matches, item not changed (hash={})",
									hash.path, hash.hash);
							// Load next item
							if (this.iterator.hasNext()) {
								item = this.iterator.next();
								current = mEncoder.encode(item);
							}
							else {
								item = null;
								current = null;
							}
						}
					}
					else if (comp < 0) {
						// The hash id sorts before the current item, so that id is absent from the
						// source.
						logger.trace("[C] Hash for item {} (hash={}) missing, item was deleted since last hash",
								hash.path, hash.hash);
						result = deleted(hashItemId);
						// Store the last item until the next fill() as we have discovered
						// a deletion, and thus has to handle all deletions to complete them
						logger.trace("[C] Storing item " + current.id + " until next call to #fill()");
						stored = item;
						deletion = true;
					}
					else if (comp > 0) {
						// The item id sorts before the hash, so the item has no stored hash.
						logger.trace("[C] Item {} not found in hash, item is new since last hash",
								current.id);
						result = current;
						hashes.add(0, hash);
					}
				}
				else {
					// With the source exhausted, each remaining hash yields one deletion per call.
					logger.info("[C] No more items, item {} was deleted since last hash", hashItemId);
					result = deleted(hashItemId);
					// No items left, every remaining hash is a deletion
					deletion = true;
				}

				if (result != null) {
					break;
				}
			}

			// The deletion is returned as a SyncItemImpl holding only _id and deleted=1, not as
			// the IItem built by deleted().
			if (deletion) {
				SyncItemImpl syncItem = new SyncItemImpl();
				item = syncItem;
				syncItem.setParam("_id", result.id);
				syncItem.setParam("deleted", 1);
			}
		}
		else {
			logger.info("[C] No more hashes stored, no more items available, delta completed");
		}

		return item;
	}

	/**
	 * Creates a deletion change-log item to represent a deleted item.
	 *
	 * @param id id of the deleted item
	 * @return the deletion item
	 */
	protected IItem deleted(String id) {
		// Only the id is set; a deletion carries no data.
		IItem item = new IItem();
		item.moreData = false;
		item.delete = true;
		item.id = id;
		return item;
	}

	@Override
	public void reset() throws RemoteException {
		// Reset only delegates to close(), which does nothing, so neither the hash list nor the
		// wrapped iterator is rewound.
		close();
	}

	@Override
	public void close() throws RemoteException {

	}
}
