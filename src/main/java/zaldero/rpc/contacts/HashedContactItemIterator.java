/*
 * Wraps a contact entity iterator and uses a stored hash changelog to decide which entities to
 * hand out for a full or delta sync. In full mode every wrapped entity is passed through. In delta
 * mode, partial() skips entities whose hash is unchanged, and complete() merges the stored hash
 * cursor with the entities to emit changed, new and deleted ones. next() encodes each returned
 * entity and hashes its current data. commit() records the changelog in the strategy only after
 * the handler commits and only if no read failed, and close() releases the hash cursor and the
 * strategy.
 */
package zaldero.rpc.contacts;

import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import java.util.NoSuchElementException;

import sync.service.provider.HashStrategy;
import sync.service.rpc.ICTType;
import sync.service.rpc.IItem;

public class HashedContactItemIterator implements ContactEntityIterator {
	protected final String                         TAG                  = getClass().getSimpleName();
	protected final ContactsHandler                handler;
	protected final HashStrategy                   strategy;
	private final ContactEntityIterator            iterator;

	protected final boolean                        delta;
	protected final long                           databaseId;
	protected final String                         subDatabaseId;
	protected final boolean                        repeatsModifications;

	protected Cursor                               hashes;
	protected boolean                              hashesOk;
	// True once reading the wrapped iterator has thrown, so the iteration is incomplete
	protected boolean                              failed;

	protected ContactsContractDataSource.REntity                           next;
	protected ContactsContractDataSource.REntity                           stored;
    private ContactsContractDataSource.ContactsContractEncoder mEncoder;
    protected ICTType                              mCTType;

	public HashedContactItemIterator(final ContactsHandler handler, final HashStrategy strategy,
			final ContactEntityIterator iterator, final boolean delta, final boolean repeatsModifications,
			final long databaseId, final String subDatabaseId,
            ContactsContractDataSource.ContactsContractEncoder encoder) {

		// handler and strategy are required here; iterator and encoder are not checked but are
		// dereferenced on reads.
		if (handler == null || strategy == null) {
			throw new NullPointerException();
		}

		this.handler = handler;
		this.strategy = strategy;
        this.delta = delta;
		this.repeatsModifications = repeatsModifications;
		this.databaseId = databaseId;
		this.subDatabaseId = subDatabaseId;
		this.iterator = iterator;
        this.mEncoder = encoder;

        // Only complete() uses the hash cursor, so it is opened only for delta without repeated
        // modifications. moveToFirst reports false for an empty changelog, which makes every
        // entity count as new.
        if (delta && !repeatsModifications) {
			hashes = strategy.list(databaseId, subDatabaseId);
			hashesOk = hashes.moveToFirst();
		}
        Log.i(TAG, "Creating HashedContactItemIterator(databaseId=" + databaseId + ", subDatabaseId=" + subDatabaseId + ")");
	}

	public void close() {
		Log.d(TAG, "Closing Cursors and HashStrategy");
		if (hashes != null) {
			hashes.close();
		}
		strategy.close();
	}

	public boolean commit() {
		throw new UnsupportedOperationException();
	}

	public boolean commit(String anchor) {
		boolean committed = false;
		// A failed read means some entities were never compared, so the changelog is left
		// uncommitted.
		if (failed) {
			Log.d(TAG, "Iteration incomplete, not committing hashed changelog for " + databaseId);
			return committed;
		}
		Log.d(TAG,"Committing hashed changelog for " + databaseId);
		// The strategy is committed only after the handler commit succeeded. The flag is false
		// only for delta with repeated modifications.
		try {
			committed = handler.commit(anchor);
		} catch (RemoteException e) {
			Log.w(TAG, "Error committing wrapped DataSource", e);
		}
		if (committed) {
			strategy.commit(databaseId, !((repeatsModifications) && (delta)), subDatabaseId);
		}
		return committed;
	}

	public void type(ICTType type) {
		this.mCTType = type;
	}

	public boolean hasNext() {
		// Prefetches into next so that a later next() returns the same entity. A
		// NoSuchElementException from the wrapped iterator is treated as the end.
		if (next == null) {
			try {
				next = fill();
			} catch (NoSuchElementException e) {}
		}
		return next != null;
	}

	public ContactsContractDataSource.REntity next() {
		if (next == null) {
			// When next() is called without hasNext(), a NoSuchElementException from fill
			// propagates to the caller.
			next = fill();
		}
		ContactsContractDataSource.REntity item = next;
		next = null;
        IItem iitem = null;
        if (item != null) {
            try {
                // Encoding failures are only printed; iitem stays null, so nothing is hashed for
                // that entity.
                iitem = mEncoder.encode(item);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Deleted items carry no data, so only live items update the strategy's hash for their id.
        if (iitem != null && !iitem.delete) {
			strategy.hash(databaseId, iitem.id, iitem.data, subDatabaseId);
		}
        Log.d(TAG, "HashedContactItemIterator.next(): subDatabaseId=" + subDatabaseId + ", item.id=" + (iitem != null ? iitem.id : null));

		return item;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	protected ContactsContractDataSource.REntity fill() throws NoSuchElementException {
		ContactsContractDataSource.REntity item;
		try {
			if (delta) {
				item = repeatsModifications ? partial() : complete();
			} else {
				Log.d(TAG, "Reading item from wrapped DataSource");
				item = iterator.hasNext() ? iterator.next() : null;
			}
		} catch (RemoteException e) {
			Log.w(TAG, "Error loading next IItem", e);
			failed = true;
			item = null;
		}
		return item;
	}

	protected ContactsContractDataSource.REntity partial() throws RemoteException, NoSuchElementException {
		// An entity stored by an earlier look-ahead is used first. iterator.next() is called
		// without hasNext(), so the end of the wrapped iterator surfaces as
		// NoSuchElementException, which hasNext() turns into false.
		ContactsContractDataSource.REntity item = stored == null ? iterator.next() : stored;
		stored = null;
		IItem iitem = mEncoder.encode(item);
		// markIfUnchanged both tests and marks the entity. The loop skips entities whose hash
		// matches and stops at the first changed, new or deleted one.
		while (iitem != null && !iitem.delete && strategy.markIfUnchanged(databaseId, iitem.id, iitem.data, subDatabaseId)) {
			Log.d(TAG, "[P] Item, id=" + iitem.id + ", unchanged since last synchronization");
			item = iterator.next();
            iitem = mEncoder.encode(item);
        }
		// The deletion is recorded in the strategy here, and the deleted entity is still returned
		// for sending.
		if (iitem != null && iitem.delete) {
			Log.d(TAG, "[P] " + iitem.id + " is deleted since last synchronization");
			strategy.markDeleted(databaseId, iitem.id);
		}
		return item;
	}

	/**
	 * Walks the hash cursor (path in column 2, hash in column 3) against the encoded entity ids,
	 * so it depends on both being in the same ascending order. Example: with hashes a, c and
	 * entities a, b, entity a matches and is skipped. Then c compares greater than b, so b is new
	 * and is returned. On the next call the entities are exhausted, so c is returned as a
	 * deletion.
	 */
	protected ContactsContractDataSource.REntity complete() throws RemoteException, NoSuchElementException {
		ContactsContractDataSource.REntity item = null;
		IItem iitem = null;
		IItem fill = null;
		String hashedId;
		boolean deleted = false;
		if (stored == null && iterator.hasNext()) {
			item = iterator.next();
            iitem = mEncoder.encode(item);
        }else if(stored!= null){
			item = stored;
			iitem = mEncoder.encode(item);
		}
		stored = null;
		// With no hashes left, each remaining entity is new and is returned as is, or null is
		// returned once both sides are done.
		if (!hashesOk) {
			Log.d(TAG, "[C] No more hashes stored, no more items available, delta completed");
			return item;
		}

		while (hashesOk) {
			Log.d(TAG, "[C] Processing changelog (" + (iitem == null ? "DataSource exhausted)" : "IItem available)"));
			hashedId = hashes.getString(2);
			if (iitem != null) {
				int comparison = hashedId.compareTo(iitem.id);
				Log.d(TAG, "[C] Comparison between hash.path=" + hashedId + " and item.id=" + iitem.id + " is " + comparison);
				if (comparison == 0) {
					String storedHash = hashes.getString(3);
					if (strategy.markIfUnchanged(storedHash, iitem.data, databaseId, iitem.id, subDatabaseId)) {
						Log.d(TAG, "[C] Hashes for item " + hashedId + " matches, item not changed (hash=" + storedHash + ")");
						if (iterator.hasNext()) {
							item = iterator.next();
                            iitem = mEncoder.encode(item);
						} else {
							item = null;
							iitem = null;
						}
						fill = null;
					} else {
						Log.d(TAG, "[C] Hashes for item " + hashedId + " mismatch, item changed (hash=" + storedHash + ")");
						fill = iitem;
						// A changed entity consumes its hash entry before the loop breaks, so the
						// next call starts at the following entry.
						hashesOk = hashes.moveToNext();
					}
				} else if (comparison < 0) {
					// The hash path sorts before the entity id, so that entry no longer has an
					// entity. The entity is kept in stored and compared again on the next call.
					Log.d(TAG, "[C] Hash for item " + hashedId + " (hash=" + hashes.getString(3) + ") missing, item was deleted since last hash");
					fill = deleted(hashedId);
					deleted = true;
					hashesOk = hashes.moveToNext();
					Log.d(TAG, "[C] Storing item " + iitem.id + " until next call to #fill()");
					stored = item;
				} else {
					Log.d(TAG, "[C] Item " + iitem.id + " not found in hash, item is new since last hash");
					fill = iitem;
				}
			} else {
				Log.d(TAG, "[C] No more items, item " + hashedId + " was deleted since last hash");
				fill = deleted(hashedId);
				deleted = true;
				hashesOk = hashes.moveToNext();
			}
			if (fill != null) {
				break;
			}
			// Reached only after a match with unchanged data; it advances past the consumed entry.
			hashesOk = hashes.moveToNext();
		}
		if (!hashesOk && iitem != null && !deleted) {
			fill = iitem;
			Log.d(TAG, "[C] Hashes exhausted, item " + iitem.id + " is new");
		}
		// A deletion is returned as a synthetic entity carrying "_id" and deleted=1, the same keys
		// ContactsFolderEncoder checks for deletions.
		if (deleted) {
			REntityItem entityItem = new REntityItem();
			entityItem.setParam("_id", fill.id);
			entityItem.setParam("deleted", 1);
			item= entityItem;
        }
		return item;
	}

	protected IItem deleted(String id) {
		IItem item = new IItem();
		item.moreData = false;
		item.first = true;
		item.delete = true;
		item.id = id;
		return item;
	}

	public void reset() throws RemoteException {
		// Resetting only closes the cursor and the strategy; it does not rewind the wrapped
		// iterator.
		close();
	}

	public int getType() {
		return iterator.getType();
	}
}
