/*
 * Extends the vCard encoder to report deletions for ids the other end knows but the local store no
 * longer has. It walks a cursor of local ids in step with the sorted known-id set. Each local id
 * removes itself from that set and queues every known id ordered before it as deleted, and next()
 * returns queued deletions before regular items. This requires the id cursor to follow the set's
 * comparator order. Local ids the other end lacks count as missing until a regular item with that
 * id is produced; commit() succeeds only when none remain.
 */
package zaldero.rpc.contacts;

import android.content.Context;
import android.database.Cursor;

import java.util.HashSet;
import java.util.SortedSet;

import sync.service.log.Log;
import sync.service.rpc.IItem;

public class SemcVCardIItemEncoder extends VCardIItemEncoder {

  private static final boolean LOGD = false;

  private static final String TAG = "SemcVCardIItemEncoder";

  private SortedSet<String> mKnownIdentifiers;

  private SortedSet<String> mDeletedIdentifiers;

  private HashSet<String> mMissingIdentifiers;

  private Cursor mIdCursor;

  private boolean mIdFirst;

  public SemcVCardIItemEncoder(Context context, Cursor idCursor, SortedSet<String> knownIds, Cursor c,
      ContactPropertyJoiner[] producers, String encoding, String charset) {
    super(context, c, producers, encoding, charset);
    // First column will contain id, if any
    mIdFirst = (null == idCursor ? false : idCursor.moveToFirst());
    if (!mIdFirst && null != idCursor) {
      // mIdCursor is no longer needed
      idCursor.close();
      mDeletedIdentifiers = knownIds;
    } else {
      mIdCursor = idCursor;
    }
    // The same set the data source holds; ids are removed from it as they are matched or deleted.
    mKnownIdentifiers = knownIds;
    mMissingIdentifiers = new HashSet<String>();
  }

  public boolean commit() {
    if (!mMissingIdentifiers.isEmpty()) {
      Log.error(TAG, "commit unsuccessful, items left in mMissingIdentifiers!, ids=" + mMissingIdentifiers);
    }
    return mMissingIdentifiers.isEmpty();
  }

  @Override
  public boolean hasNext() {
    // pending deletions are reported first
    return hasDelete() || super.hasNext();
  }

  @Override
  public IItem next() {
    IItem i;
    if (null != mDeletedIdentifiers && !mDeletedIdentifiers.isEmpty()) {
      i = new IItem();
      i.delete = true;
      i.first = true;
      // first() is the lowest id in comparator order; because the queue is a headSet view,
      // removing the id also removes it from the known set.
      i.id = mDeletedIdentifiers.first();
      mDeletedIdentifiers.remove(i.id);
      Log.debug(TAG, "Found deleted item, id=" + i.id);
    } else {
      i = super.next();
      if (null != i) {
        // A regular item clears its id from the missing set, so commit() no longer fails for it.
        mMissingIdentifiers.remove(i.id);
      }
    }
    return i;
  }

  protected boolean hasDelete() {
    boolean hasDel = (null != mDeletedIdentifiers && !mDeletedIdentifiers.isEmpty());
    if (!hasDel) {
      // For known ids a, c, d and local ids a, b, d in comparator order: a queues nothing, b
      // becomes missing, and d queues c, which ends the loop with one deletion.
      while (mIdCursor != null && (null == mDeletedIdentifiers || mDeletedIdentifiers.isEmpty())) {
        String localId = null;
        if (mIdFirst) {
          // The first row is already current after moveToFirst() in the constructor, so it is read
          // without moving.
          localId = mIdCursor.getString(0);
          mIdFirst = false;
        } else if (mIdCursor.moveToNext()) {
          localId = mIdCursor.getString(0);
        } else {
          // With no local ids left, every known id not yet consumed is deleted.
          mIdCursor.close();
          mIdCursor = null;
          // all local ids read: the remaining known ids are deleted
          mDeletedIdentifiers = mKnownIdentifiers;
        }
        if (null != localId) {
          if (!mKnownIdentifiers.contains(localId)) {
            // local id not known by the other end
            mMissingIdentifiers.add(localId);
          }
          // queue all known ids ordered below localId
          mDeletedIdentifiers = mKnownIdentifiers.headSet(localId);
          // consume
          mKnownIdentifiers.remove(localId);
        }
      }
      // re-evaluate deleted entries
      hasDel = (null != mDeletedIdentifiers && !mDeletedIdentifiers.isEmpty());
    }
    return hasDel;
  }

  @Override
  public void close() {
    // The cursor may still be open if iteration stopped early.
    if (null != mIdCursor) {
      mIdCursor.close();
      mIdCursor = null;
    }
    super.close();
  }

}
