/*
 * Adds delta sync on a _last_modified column to ContactsDataSource. anchor() stores the previous
 * sync time, in seconds, in a one-element argument array and installs a SemcRowCreator that
 * filters on it. The five property delta selections set up in the constructor read that same
 * array, so one anchor() call updates all of them. known() stores the other end's identifiers in
 * an ordered set. getEncoder() passes that set and a query of all local ids to
 * SemcVCardIItemEncoder, which works out the deletions from them.
 */
package zaldero.rpc.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

import sync.service.log.Log;
import sync.service.rpc.ICTType;

/**
 * Extends the ContactsDataSource in order to provide delta
 * synchronization based on the last modified property
 *
 */
public class SemcContactsDataSource extends ContactsDataSource {
  /** selection for the person properties */
  protected static final String PROPERTY_SELECTION = "person IN (SELECT _id FROM people WHERE _last_modified > ?)";
  /** where statement */
  protected String mLastModifiedWhereStmt = "_last_modified > ?";
  /** arguments of query */
  protected String[] mLastModifiedWhereArgs = new String[1];
  /**
   * Identifiers the other end reports; null until known() runs, and handed to the encoder, which
   * removes entries as it consumes them.
   */
  protected SortedSet<String> mKnownIdentifiers;
  protected String mPreviousAnchor;
  protected boolean mDelta;
  
  /** 
   * Constructor
   * @param context
   * @param cT
   */
  public SemcContactsDataSource(Context context, ICTType cT) {
    super(context, cT, null);
    mGroupsDeltaSelection = PROPERTY_SELECTION;
    mMethodsDeltaSelection = PROPERTY_SELECTION;
    mPhonesDeltaSelection = PROPERTY_SELECTION;
    mPhotosDeltaSelection = PROPERTY_SELECTION;
    mOrganizationsDeltaSelection = PROPERTY_SELECTION;
    // All five selections share this one array instance, so writing index 0 in anchor() changes
    // every one of them.
    mGroupsDeltaSelectionArgs = mLastModifiedWhereArgs;
    mMethodsDeltaSelectionArgs = mLastModifiedWhereArgs;
    mPhonesDeltaSelectionArgs = mLastModifiedWhereArgs;
    mPhotosDeltaSelectionArgs = mLastModifiedWhereArgs;
    mOrganizationsDeltaSelectionArgs = mLastModifiedWhereArgs;
  }
  
  @Override
  public String anchor(String nextAnchor) throws RemoteException{
    // The returned next anchor is the current time in whole seconds; for example 12345678 ms
    // becomes "12345".
    String next = formatTimestamp(System.currentTimeMillis());
    // A null or empty anchor means no earlier sync, so "0" is used and every row with
    // _last_modified above 0 matches.
    nextAnchor = TextUtils.isEmpty(nextAnchor) ? formatTimestamp(0) : nextAnchor;
    mPreviousAnchor = nextAnchor;
    mLastModifiedWhereArgs[0] = nextAnchor;
    // A new creator on each call, holding the same argument array.
    setRowCreator(new SemcRowCreator(mLastModifiedWhereStmt, mLastModifiedWhereArgs));
    Log.debug(TAG, "Filtering on delta sync using " + mLastModifiedWhereStmt + "; epoch=" + nextAnchor);
    return next;
  }
  
  @Override
  protected VCardIItemEncoder getEncoder(boolean modDel, Cursor people, ContactPropertyJoiner[] producers, String encoding, String charset) {
    Cursor idCursor = null;
    if (modDel) {
      // If the id query fails, no encoder takes ownership, so the people cursor and every producer
      // are closed here before the exception is rethrown.
      try {
        idCursor = creator.queryAll(getContentResolver(), ID_PROJECTION);
      } catch (RuntimeException rE) {
        people.close();
        for (ContactPropertyJoiner producer : producers) {
          producer.close();
        }
        throw rE;
      }
    }
    // Without modDel the id cursor is null, and the encoder then reports no deletions from the id
    // comparison.
    return new SemcVCardIItemEncoder(getContext(), idCursor, mKnownIdentifiers, people, producers, encoding, charset);
  }
  
  /** format the timestamp to seconds */
  protected String formatTimestamp(final long ts) {
    // Integer division truncates, so 1999 ms gives "1".
    return String.valueOf(ts / 1000);
  }
  
  @Override
  public void known(String[] knownIds) throws RemoteException {
    super.known(knownIds);
    // Each call replaces the previous set; a null argument leaves it empty. Its comparator sets
    // the order that the encoder's headSet and first() follow.
    mKnownIdentifiers = new TreeSet<String>(PathComparator.INSTANCE);
    if (null != knownIds) {
      mKnownIdentifiers.addAll(Arrays.asList(knownIds));
    }
  }
  
  
  /** 
   * MyContactsCreator responsible for providing delta-query functionality
   */
  public static class SemcRowCreator extends ContactsDataSource.MyContactsCreator {

    /** where statement */
    private String mLastModifiedWhereStmt;
    /** arguments of query */
    private String[] mLastModifiedWhereArgs;

    /**
     * @param lastModifiedWhereStmt
     * @param lastModifiedWhereArgs
     */
    public SemcRowCreator(String lastModifiedWhereStmt, String[] lastModifiedWhereArgs) {
      super();
      this.mLastModifiedWhereStmt = lastModifiedWhereStmt;
      this.mLastModifiedWhereArgs = lastModifiedWhereArgs;
    }

    @Override
    public Cursor queryDelta(ContentResolver cR, String[] projection) {
      // Uses the shared argument array, so the value filled in by anchor() applies, and sorts by
      // contact _ID.
      Cursor c = cR.query(MY_CONTACTS, projection, mLastModifiedWhereStmt, mLastModifiedWhereArgs, ContactsContract.Contacts._ID);
      Log.debug("SemcRowCreator", "Query on " +  mLastModifiedWhereStmt + " returns " + c.getCount() + " rows");
      return c;
    }

  }
}
