package zaldero.rpc.hash;

import android.database.Cursor;
import android.os.RemoteException;

import sync.service.log.Log;
import sync.service.provider.HashStrategy;
import sync.service.rpc.ICTType;
import sync.service.rpc.IDataSource;
import sync.service.rpc.IItem;

import zaldero.rpc.IItemIterator;

/**
 * An IItemIterator capable of detecting the changes to IItems (additions, deletions and
 * modifications) by comparing them with stored hashes.
 */
public class HashedIItemIterator implements IItemIterator {

  /**
   * Well-known constant for logger tag
   */
  protected final String TAG = this.getClass().getSimpleName();

  /**
   * An IItem held back to be returned by the next call to #fill()
   */
  protected IItem stored;

  /**
   * The data collection to iterate over
   */
  protected final IDataSource dataSource;

  /**
   * The HashStrategy who has the hashed items
   */
  protected final HashStrategy strategy;

  /**
   * The stored hashes of the previous synchronization
   */
  protected Cursor hashes;

  /**
   * True while {@link #hashes} points at a row
   */
  protected boolean hashesOk;

  /**
   * True if only new, deleted or changed items are iterated
   */
  protected final boolean delta;

  /**
   * True if next should use DataSource#next method instead of DataSource#first
   */
  protected boolean first;

  /**
   * True if wrapped data source supports repeated modifications
   */
  protected final boolean repeatsModifications;

  /**
   * The IItem fetched ahead by #hasNext()
   */
  protected IItem next;

  /**
   * Expected content type passed to the wrapped data source
   */
  protected ICTType mCTType;

  /**
   * Current database identifier
   */
  protected final long databaseId;

  /**
   * True once reading the wrapped data source has thrown, so the iteration is incomplete
   */
  protected boolean failed;

  /**
   * Creates a new HashedIItemIterator
   *
   * @param dataSource the IDataSource to decorate hashing on
   * @param strategy code responsible for hashing IItem's and their storage
   * @param delta are we doing an delta synchronization
   * @param repeatsModifications data source supports a change-log and repeats modifications
   * @param databaseId hash identifier for this particular IDataSource
   */
  public HashedIItemIterator(final IDataSource dataSource, final HashStrategy strategy,
      final boolean delta, final boolean repeatsModifications,
      final long databaseId) {
    if (dataSource == null || strategy == null) {
      throw new NullPointerException();
    }

    this.dataSource = dataSource;
    this.strategy = strategy;
    this.delta = delta;
    this.repeatsModifications = repeatsModifications;
    this.databaseId = databaseId;

    // populate all stored hashes, when necessary
    if (delta && !repeatsModifications) {
      hashes = strategy.list(databaseId);
      // False on an empty cursor; complete() then reports every item as new.
      hashesOk = hashes.moveToFirst();
    }

  }

  @Override
  public void close() {
    Log.debug(TAG, "Closing Cursors");
    if (hashes != null) {
      hashes.close();
    }
    // The strategy is shared with later iterations and is closed by its data source.
  }

  @Override
  public boolean commit() {
    boolean result = false;
    if (failed) {
      Log.debug(TAG, "Iteration incomplete, not committing hashed changelog for " + databaseId);
      return result;
    }
    Log.debug(TAG, "Committing hashed changelog for " + databaseId);
    // Hashes are committed only after the wrapped source's commit succeeded. The flag is false
    // only for a delta over a source that repeats modifications, where partial() is used.
    try {
      result = dataSource.commit();
    } catch (RemoteException e) {
      Log.warn(TAG, "Error committing wrapped DataSource", e);
    }
    if (result) {
      strategy.commit(databaseId, !repeatsModifications || !delta);
    }
    return result;
  }

  @Override
  public void type(ICTType ctType) {
    mCTType = ctType;
  }

  @Override
  public boolean hasNext() {
    // The item is fetched ahead and cached, so repeated calls do not advance.
    if (next == null) {
      next = fill();
    }
    return next != null;
  }

  @Override
  public IItem next() {
    // Works without a prior hasNext(); returns null at the end instead of throwing.
    if (next == null) {
      next = fill();
    }
    final IItem current = next;
    next = null;

    // remember IItem.hash for this item for future next synchronizations
    if (current != null && !current.delete) {
      strategy.hash(databaseId, current.id, current.data);
    }
    return current;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  protected IItem fill() {
    IItem result = null;
    try {
      if (delta) {
        if (repeatsModifications) {
          result = partial();
        } else {
          result = complete();
        }
      } else {
        Log.debug(TAG, "Reading item from wrapped DataSource");
        // first is true once the wrapped first() has been called; every later read goes through
        // next().
        result = first ? dataSource.next(mCTType, -1) : dataSource.first(mCTType, -1, delta);
        first = true;
      }
    } catch (RemoteException e) {
      Log.warn(TAG, "Error loading next IItem", e);
      failed = true;
    }
    return result;
  }

  /**
   * Skips items whose hash still matches, marking them as seen, and returns the first changed, new
   * or deleted item, or null at the end.
   */
  protected IItem partial() throws RemoteException {
    // get next IItem
    final IItem current = stored == null ? first ? dataSource.next(mCTType, -1)
        : dataSource.first(mCTType, -1, delta) : stored;
    first = true;

    // forget about the stored IItem from the last call to this method
    stored = null;

    // mark all un-modified items until some end is reached
    IItem item = current;
    // A deletion ends the loop even if its id still has a hash.
    while (item != null && !item.delete && strategy.markIfUnchanged(databaseId, item.id,
        item.data)) {
      Log.debug(TAG, "[P] Item, id=" + item.id + ", unchanged since last synchronization");
      item = dataSource.next(mCTType, -1);
    }

    // mark deleted content-items in the hash store
    if (item != null && item.delete) {
      Log.debug(TAG, "[P] " + item.id + " is deleted since last synchronization");
      strategy.markDeleted(databaseId, item.id);
    }

    return item;
  }

  /**
   * Walks the wrapped data source and the stored hashes side by side, comparing identifiers.
   *
   * @return the next new, changed or deleted IItem, or null
   * @throws RemoteException on an exception communicating with {@link #dataSource}
   */
  protected IItem complete() throws RemoteException {
    // get next content-item
    IItem current = stored == null ? first ? dataSource.next(mCTType, -1)
        : dataSource.first(mCTType, -1, delta) : stored;
    first = true;

    // forget about the stored IItem from the last call to this method
    stored = null;

    // Without stored hashes every remaining item counts as new.
    if (hashesOk) {
      IItem result = null;
      while (hashesOk) {
        Log.debug(TAG, "[C] Processing changelog ("
            + (current == null ? "DataSource exhausted)" : "IItem available)"));

        // compare hash for stored item with its associated content-item
        String hashedId = hashes.getString(2);
        if (current != null) {
          // Example: hash "5" against item "7" gives a negative result, so "5" is reported deleted
          // and "7" waits for the next call; hash "7" against item "5" gives a positive result, so
          // "5" is new and the cursor stays on "7".
          int comparison = hashedId.compareTo(current.id);
          Log.debug(TAG, "[C] Comparison between hash.path=" + hashedId + " and item.id="
              + current.id + " is " + comparison);
          if (comparison == 0) {
            // compare hashes, continue if the hash indicates items not changed
            String storedHash = hashes.getString(3);
            if (strategy.markIfUnchanged(storedHash, current.data, databaseId, current.id)) {
              Log.debug(TAG, "[C] Hashes for item " + hashedId + " matches, item not changed (hash="
                  + storedHash + ")");
              current = dataSource.next(mCTType, -1);
              hashesOk = hashes.moveToNext();
              continue;
            } else {
              // hashes mismatch, item modified
              Log.debug(TAG, "[C] Hashes for item " + hashedId + " mismatch, item changed (hash="
                  + storedHash + ")");
              result = current;
              hashesOk = hashes.moveToNext();
              break;
            }
          } else if (comparison < 0) {
            // deletion detected, the content-item is no longer available, assume deletion
            String storedHash = hashes.getString(3);
            Log.debug(TAG, "[C] Hash for item " + hashedId + " (hash=" + storedHash
                + ") missing, item was deleted since last hash");
            result = deleted(hashedId);
            hashesOk = hashes.moveToNext();
            Log.debug(TAG, "[C] Storing item " + current.id + " until next call to #fill()");
            // Held back so the next fill() compares it against the following hash.
            stored = current;
            break;
          } else {
            // new item since last synchronization
            Log.debug(TAG, "[C] Item " + current.id + " not found in hash, item is new since"
                + " last hash");
            result = current;
            // The cursor is not advanced, so this hash is compared with the next item.
            break;
          }
        }

        // deletion detected, the content-item is no longer available, assume deletion
        Log.debug(TAG,  "[C] No more items, item " + hashedId
            + " was deleted since last hash");
        // Reached only when the source is exhausted; each remaining hash becomes one deletion per
        // call.
        result = deleted(hashedId);
        hashesOk = hashes.moveToNext();
        break;
      }

      // all stored hashes consumed and content-item is new
      if (!hashesOk && current != null && result == null) {
        Log.debug(TAG, "[C] Hashes exhausted, item " + current.id + " is new");
        result = current;
      }
      return result;
    }

    if (current != null) {
      Log.debug(TAG, "[C] No more hashes stored, item " + current.id
          + " is new since last hash");
    } else {
      Log.debug(TAG, "[C] No more hashes stored, no more items available, delta completed");
    }
    return current;
  }

  /**
   * A tombstone carries only the identifier and no data.
   */
  protected IItem deleted(String id) {
    IItem tombstone = new IItem();
    tombstone.moreData = false;
    tombstone.first = true;
    tombstone.delete = true;
    tombstone.id = id;
    return tombstone;
  }
}
