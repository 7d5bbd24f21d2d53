package zaldero.rpc.hash;

import android.content.ContentUris;
import android.net.Uri;
import android.os.RemoteException;

import sync.service.log.Log;
import sync.service.provider.HashStrategy;
import sync.service.rpc.ICTType;
import sync.service.rpc.IDataInformation;
import sync.service.rpc.IDataSource;
import sync.service.rpc.IItem;

import zaldero.rpc.DbgTool;
import zaldero.rpc.IItemIterator;

/**
 * A IDataSource wrapper that collects hashes of IItem's and stores them in a HashStrategy
 * instance. Calls to #next(ICTType, int) require that #first(ICTType, int, boolean) was called
 * before; otherwise an UnsupportedOperationException is thrown.<p>
 *
 * When a delta-synchronization is being done this class compares the hashes of IItem's against
 * the previously stored hashes to detect unmodified IItem's and to detect implicit deletions
 * (any hash without a matching IItem implicates a deletion of the content-item).
 */
public class HashedDataSource extends IDataSource.Stub {

  /**
   * Logging tag
   */
  protected final String TAG = this.getClass().getSimpleName();

  /**
   * Wrapped DataSource
   */
  protected final IDataSource mDataSource;

  /**
   * Wrapped data-source supports a change-log and repeats modifications
   */
  protected final boolean mRepeatsModifications;

  /**
   * A IItemIterator that captures the boilerplate code when iterating over the wrapped
   * IDataSource
   */
  protected IItemIterator mChangeLog = null;

  /**
   * Storage of the hashes of the wrapped data source's items
   */
  protected final HashStrategy mStrategy;

  /**
   * The current protocol database, necessary for identifying hashes
   */
  protected final long mDatabaseId;

  /**
   * True once #first(ICTType, int, boolean) has been called
   */
  protected boolean mFirst;

  /**
   * Creates a new HashedDataSource.
   *
   * @param databaseUri the URI of the wrapped IDataSource
   * @param strategy the HashStrategy to use for storage
   * @param dataInf IDataInformation for wrapped IDataSource
   * @param dataSource the IDataSource implementation
   */
  public HashedDataSource(final Uri databaseUri, final HashStrategy strategy,
      IDataInformation dataInf, final IDataSource dataSource) {
    // The information is required because the constructor reads its change-log flags below.
    if (dataInf == null) {
      throw new NullPointerException("IDataInformation is required");
    }
    // A change-log that does not repeat modifications is refused outright; a source without a
    // change-log is accepted whatever its repeat flag says.
    if (dataInf.supportsChangeLog && !dataInf.repeatsModifications) {
      throw new IllegalArgumentException(
          "IDataSource supports a change-log and does not repeat modifications");
    }
    // True only when both flags hold, so a source without a change-log always gets the full hash
    // walk in HashedIItemIterator#complete() on delta runs.
    mRepeatsModifications = dataInf.supportsChangeLog && dataInf.repeatsModifications;

    mFirst = false;
    mDataSource = dataSource;
    mStrategy = strategy;
    // Hashes are stored and looked up under the numeric id that ends this URI; parseId throws if
    // the last path segment is not a number.
    mDatabaseId = ContentUris.parseId(databaseUri);
  }

  @Override
  public void destroy() throws RemoteException {
    // The HashStrategy is closed after the iterator's cursor, as later iterations share it.
    mDataSource.destroy();
    if (mChangeLog != null) {
      mChangeLog.close();
    }
    mStrategy.close();
  }

  /**
   * Starts a new iteration over all items, or over the changes since the last synchronization,
   * and returns the first item. A non-null expected type is passed on to the iterator.
   */
  @Override
  public IItem first(final ICTType expectedCTType, final int maxFragmentSize,
      final boolean delta) throws RemoteException {
    // Set before the iterator is built, so next() is allowed even when this returns null.
    // maxFragmentSize is not used; the iterators always read whole items.
    mFirst = true;
    // Calling first() again closes the running iteration and starts a new one.
    resetChangelog(delta);
    if (expectedCTType != null) {
      mChangeLog.type(expectedCTType);
    }
    // Null means no items, or no changes when delta is true.
    return mChangeLog.hasNext() ? mChangeLog.next() : null;
  }

  /**
   * Returns the next item of the iteration started by #first(ICTType, int, boolean)
   */
  @Override
  public IItem next(final ICTType expectedCTType, final int maxFragmentSize)
      throws RemoteException {
    Log.debug(TAG, "next(" + maxFragmentSize + ") called");
    if (!mFirst) {
      throw new UnsupportedOperationException("You have not called #firstItem(int, boolean)");
    }
    if (expectedCTType != null) {
      mChangeLog.type(expectedCTType);
    }
    return mChangeLog.hasNext() ? mChangeLog.next() : null;
  }

  @Override
  public boolean commit() throws RemoteException {
    // Without a started iteration nothing is committed and false is returned.
    return mChangeLog != null && mChangeLog.commit();
  }

  /**
   * Closes and replaces the {@link #mChangeLog}
   *
   * @param delta iterate over the changes only instead of all items
   */
  protected void resetChangelog(final boolean delta) {
    if (mChangeLog != null) {
      mChangeLog.close();
    }
    mChangeLog = delta ? delta() : all();
    if (mChangeLog == null) {
      Log.error(TAG, DbgTool.D("failed to produce an IItemIterator instance!"));
    }
  }

  /**
   * Supply new IItemIterator based on all the entries of wrapped DataSource
   *
   * @return the newly created IItemIterator
   */
  protected IItemIterator all() {
    return new HashedIItemIterator(mDataSource, mStrategy, false, mRepeatsModifications,
        mDatabaseId);
  }

  /**
   * Supply new IItemIterator based on the entries added/changed/deleted since last
   * synchronization of wrapped DataSource
   *
   * @return the newly created IItemIterator
   */
  protected IItemIterator delta() {
    return new HashedIItemIterator(mDataSource, mStrategy, true, mRepeatsModifications,
        mDatabaseId);
  }

  @Override
  public String anchor(String anchor) throws RemoteException {
    return mDataSource.anchor(anchor);
  }

  @Override
  public void known(String[] ids) throws RemoteException {
    mDataSource.known(ids);
  }

  @Override
  public boolean clear() throws RemoteException {
    // Hashes are dropped only after the wrapped source reports success, so they stay in step with
    // the items it still holds.
    boolean result = mDataSource.clear();
    if (result) {
      mStrategy.deleteAll(mDatabaseId);
    }
    return result;
  }

  @Override
  public boolean delete(String id) throws RemoteException {
    // The hash is removed only if the wrapped delete succeeded.
    boolean ok = mDataSource.delete(id);
    if (ok) {
      mStrategy.delete(mDatabaseId, id);
    }
    return ok;
  }

  @Override
  public IItem get(String id) throws RemoteException {
    return mDataSource.get(id);
  }

  @Override
  public String insert(IItem i) throws RemoteException {
    // The hash is taken from the item as read back from the source, not from the incoming one, so
    // it matches what a later iteration reads.
    String id = mDataSource.insert(i);
    if (id != null) {
      IItem stored = get(id);
      if (stored != null) {
        assert (stored.data != null);
        mStrategy.hash(mDatabaseId, id, stored.data);
      }
    }
    return id;
  }

  @Override
  public boolean update(IItem i) throws RemoteException {
    boolean ok = mDataSource.update(i);
    if (ok) {
      // As in insert, the re-read item is hashed, not the one passed in.
      IItem stored = get(i.id);
      if (stored != null) {
        mStrategy.hash(mDatabaseId, stored.id, stored.data);
      }
    }
    return ok;
  }
}
