/*
 * Reads raw contacts together with their data rows through one cursor over the raw-contact entity
 * view, and returns each raw contact as one entity. The constructor rewrites the URI, acquires a
 * provider client and moves the cursor to the first row. Each next() refills a single reused
 * REntity: it copies the raw-contact columns once, then adds one ContentValues per data row until
 * the raw contact id changes. Rows of one raw contact must therefore be adjacent in the sort
 * order, or that contact comes back as several entities. close() releases both the cursor and the
 * client.
 */
package zaldero.rpc.contacts;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;

import java.util.ArrayList;

import zaldero.rpc.contacts.ContactsContractDataSource.REntity;
import zaldero.rpc.contacts.ContactsContractDataSource.REntity.RNamedContentValues;
import zaldero.rpc.contacts.ContactsContractDataSource.REntityIterator;

public class RawContactsEntityIterator implements REntityIterator {

  private final Cursor mEntityCursor;
  private final ContentProviderClient mProviderClient;
  private final REntity mREntity;
  /**
   * Set only by close(); once true, hasNext(), next() and reset() all throw RemoteException.
   */
  private boolean mIsClosed;

  /**
   * Indexes into PROJECTION, each equal to its column's position there; for example COLUMN_DATA1 =
   * 7 is Data.DATA1, the eighth entry.
   */
  private static final int COLUMN_ACCOUNT_NAME = 0;
  private static final int COLUMN_ACCOUNT_TYPE = 1;
  private static final int COLUMN_SOURCE_ID = 2;
  private static final int COLUMN_VERSION = 3;
  private static final int COLUMN_DIRTY = 4;
  private static final int COLUMN_DATA_ID = 5;
  private static final int COLUMN_MIMETYPE = 6;
  private static final int COLUMN_DATA1 = 7;

  /**
   * Positions 8 through 25 hold DATA2..DATA15 and SYNC1..SYNC4 of the data row, reached in next()
   * as COLUMN_DATA1 + i, so the raw contact id lands at 26.
   */
  private static final int COLUMN_RAW_CONTACT_ID = 26;
  
  private static final int COLUMN_IS_PRIMARY = 27;
  private static final int COLUMN_IS_SUPER_PRIMARY = 28;
  private static final int COLUMN_DATA_VERSION = 29;
  private static final int COLUMN_GROUP_SOURCE_ID = 30;

  private static final int COLUMN_SYNC1 = 31;
  private static final int COLUMN_SYNC2 = 32;
  private static final int COLUMN_SYNC3 = 33;
  private static final int COLUMN_SYNC4 = 34;
  
  private static final int COLUMN_DELETED = 35;
  
  private static final int COLUMN_CONTACT_ID = 36;
  private static final int COLUMN_STARRED = 37;
  
  /**
   * Entry i is read from column COLUMN_DATA1 + i in next(), so these 19 keys must keep the same
   * order as PROJECTION from DATA1 through Data.SYNC4.
   */
  private static final String[] DATA_KEYS = new String[]{
    Data.DATA1,
    Data.DATA2,
    Data.DATA3,
    Data.DATA4,
    Data.DATA5,
    Data.DATA6,
    Data.DATA7,
    Data.DATA8,
    Data.DATA9,
    Data.DATA10,
    Data.DATA11,
    Data.DATA12,
    Data.DATA13,
    Data.DATA14,
    Data.DATA15,
    Data.SYNC1,
    Data.SYNC2,
    Data.SYNC3,
    Data.SYNC4
  };

/** PROJECTION is the list of columns we will request from the results. The order corresponds to the constants assigned above. */  
  public static final String[] PROJECTION = new String[] {
      RawContacts.ACCOUNT_NAME,
      RawContacts.ACCOUNT_TYPE,
      RawContacts.SOURCE_ID,
      RawContacts.VERSION,
      RawContacts.DIRTY,
      RawContactsEntity.DATA_ID,
      Data.MIMETYPE,
      Data.DATA1,
      Data.DATA2,
      Data.DATA3,
      Data.DATA4,
      Data.DATA5,
      Data.DATA6,
      Data.DATA7,
      Data.DATA8,
      Data.DATA9,
      Data.DATA10,
      Data.DATA11,
      Data.DATA12,
      Data.DATA13,
      Data.DATA14,
      Data.DATA15,
      Data.SYNC1,
      Data.SYNC2,
      Data.SYNC3,
      Data.SYNC4,
      RawContactsEntity._ID,
      Data.IS_PRIMARY,
      Data.IS_SUPER_PRIMARY,
      Data.DATA_VERSION,
      GroupMembership.GROUP_SOURCE_ID,
      RawContacts.SYNC1,
      RawContacts.SYNC2,
      RawContacts.SYNC3,
      RawContacts.SYNC4,
      RawContacts.DELETED,
      RawContacts.CONTACT_ID,
      RawContacts.STARRED
  };  
  
  
  /**
   * Create RawContactsEntityIterator providing the URI, the query strings, and the projection
   * @param resolver the ContentResolver from whose content provider to fetch the data
   * @param uri The URI of a directory of raw contacts (vnd.android.cursor.dir/raw_contact) or
   * entities (vnd.android.cursor.dir/raw_contact_entity)
   * @param where a filtering string
   * @param selectionArgs filtering arguments associated with <code>where</code>
   * @param sortOrder sorting string
   * @throws RemoteException
   */
  public RawContactsEntityIterator(ContentResolver resolver, Uri uri, String where, String[] selectionArgs, String sortOrder) throws RemoteException{
    // A plain raw-contacts directory URI is compared with its query string removed, and is
    // replaced by the entity view URI that keeps the original query parameters; any other URI gets
    // the entity sub-directory appended instead.
    Uri queryUri;
    if (RawContacts.CONTENT_URI.equals(uri.buildUpon().encodedQuery(null).build())){
      queryUri = RawContactsEntity.CONTENT_URI.buildUpon().encodedQuery(uri.getQuery()).build();
    } else {
      queryUri = uri.buildUpon().appendPath(RawContacts.Entity.CONTENT_DIRECTORY).build();
    }
    mIsClosed = false;
    // The client stays acquired until close(); it is released earlier only when the query below
    // fails.
    mProviderClient = resolver.acquireContentProviderClient(ContactsContract.AUTHORITY);
    Cursor entityCursor = null;
    try {
      entityCursor = mProviderClient.query(queryUri, PROJECTION, where, selectionArgs, sortOrder);
    } finally {
      // Runs both when query() throws and when it returns null, so a failed constructor does not
      // keep the client.
      if (null == entityCursor) {
        mProviderClient.release();
      }
    }
    mEntityCursor = entityCursor;
    // the ContentProviderClient.query call is declared to throw RemoteException, but the internals
    // may also return null if there has been an exception
    if(null == mEntityCursor){
      throw new RemoteException();
    }
    // On an empty result moveToFirst() returns false and the cursor counts as after last, so
    // hasNext() returns false at once.
    mEntityCursor.moveToFirst();
    // One entity object for the whole iteration; every next() clears and refills it.
    mREntity = new REntityImpl();
  }
  
  @Override
  public void close() throws RemoteException {
    // Makes close() idempotent; a second call does nothing.
    if (!mIsClosed){
      mIsClosed = true;
      mEntityCursor.close();
      mProviderClient.release();
    }
  }

  @Override
  public boolean hasNext() throws RemoteException {
    if (mIsClosed){
      throw new RemoteException();
    }
    // next() leaves the cursor on the first row of the following raw contact, or after the last
    // row, so the position alone tells whether entities remain.
    return !mEntityCursor.isAfterLast();
  }

  @Override
  public REntity next() throws RemoteException {
    if (mIsClosed || ! hasNext()){
      throw new RemoteException();
    }

    // The isLong/isFloat/isString/isBlob checks below need AbstractWindowedCursor; a cursor of any
    // other type makes this cast throw ClassCastException.
    final AbstractWindowedCursor cursor = (AbstractWindowedCursor) mEntityCursor;
    final long rawContactId = cursor.getLong(COLUMN_RAW_CONTACT_ID);

    // Raw-contact values are read only from the group's first row; the later rows of the group are
    // used only for their data columns.
    final ContentValues entityValues = mREntity.getEntityValues();
    entityValues.clear();
    entityValues.put(RawContacts.ACCOUNT_NAME,     cursor.getString(COLUMN_ACCOUNT_NAME));
    entityValues.put(RawContacts.ACCOUNT_TYPE,     cursor.getString(COLUMN_ACCOUNT_TYPE));
    entityValues.put(RawContactsEntity._ID,        rawContactId);
    entityValues.put(RawContacts.DIRTY,            cursor.getLong(COLUMN_DIRTY));
    entityValues.put(RawContacts.VERSION,          cursor.getLong(COLUMN_VERSION));
    entityValues.put(RawContacts.SOURCE_ID,        cursor.getString(COLUMN_SOURCE_ID));
    entityValues.put(RawContacts.SYNC1,            cursor.getString(COLUMN_SYNC1));
    entityValues.put(RawContacts.SYNC2,            cursor.getString(COLUMN_SYNC2));
    entityValues.put(RawContacts.SYNC3,            cursor.getString(COLUMN_SYNC3));
    entityValues.put(RawContacts.SYNC4,            cursor.getString(COLUMN_SYNC4));
    entityValues.put(RawContacts.DELETED,          cursor.getLong(COLUMN_DELETED));
    entityValues.put(RawContacts.CONTACT_ID,       cursor.getLong(COLUMN_CONTACT_ID));
    entityValues.put(RawContacts.STARRED,          cursor.getLong(COLUMN_STARRED));
    
    // Cleared because the list belongs to the reused entity; without this, data rows from earlier
    // raw contacts would pile up.
    final ArrayList<RNamedContentValues> subValues = mREntity.getSubValues();
    subValues.clear();
    
    // iterate over all data rows that belong to the current raw contact
    do {
      // A new map for each data row, so maps already added to subValues stay distinct.
      final ContentValues v = new ContentValues();

      v.put(Data._ID, cursor.getLong(COLUMN_DATA_ID));
      v.put(Data.MIMETYPE, cursor.getString(COLUMN_MIMETYPE));
      v.put(Data.IS_PRIMARY, cursor.getLong(COLUMN_IS_PRIMARY));
      v.put(Data.IS_SUPER_PRIMARY, cursor.getLong(COLUMN_IS_SUPER_PRIMARY));
      v.put(Data.DATA_VERSION, cursor.getLong(COLUMN_DATA_VERSION));
      
      // The key is present only on rows that have a group source id; other rows omit it rather
      // than storing null.
      if (!cursor.isNull(COLUMN_GROUP_SOURCE_ID)){
        v.put(GroupMembership.GROUP_SOURCE_ID, cursor.getString(COLUMN_GROUP_SOURCE_ID));
      }
      v.put(Data.DATA_VERSION, cursor.getLong(COLUMN_DATA_VERSION));
      
      for (int i = 0; i < DATA_KEYS.length; i++) {
        final int columnIndex = i + COLUMN_DATA1;  // predicated on DATA1..SYNC4 being 
        final String key = DATA_KEYS[i];         // contiguous in lists of columns
        // Null columns are left out of the map, and other values keep the cursor's storage type,
        // so an integer column is stored as a Long and a text column as a String.
        if (!cursor.isNull(columnIndex)) {
          if (cursor.isLong(columnIndex)){
            v.put(key, cursor.getLong(columnIndex));
          } else if (cursor.isFloat(columnIndex)){
            v.put(key, cursor.getFloat(columnIndex));
          } else if (cursor.isString(columnIndex)){
            v.put(key, cursor.getString(columnIndex));
          } else if (cursor.isBlob(columnIndex)){
            v.put(key, cursor.getBlob(columnIndex));
          }
        }
      }
      // After adding, the loop advances and stops when rows run out or the raw contact id differs;
      // for ids 5, 5, 9 this returns one entity with two data rows and leaves the cursor on the 9
      // row for the next call.
      subValues.add(new RNamedContentValues(Data.CONTENT_URI, v));
    } while (mEntityCursor.moveToNext() && rawContactId == cursor.getLong(COLUMN_RAW_CONTACT_ID));
    // The shared instance is returned, so a caller has to copy anything it needs before calling
    // next() again.
    return mREntity;
  }

  @Override
  public void reset() throws RemoteException {
    if (mIsClosed){
      throw new RemoteException();
    }
    // Only rewinds the existing cursor; it does not run the query again.
    mEntityCursor.moveToFirst();
  }
  
  /**
   * Mutable holder whose two containers are created once; the getters return the live objects that
   * next() clears and refills.
   */
  static class REntityImpl implements REntity {
    private final ContentValues mEntityValues;
    private final ArrayList<RNamedContentValues> mSubValues;
    
    public REntityImpl(){
      mEntityValues = new ContentValues();
      mSubValues = new ArrayList<RNamedContentValues>();
    }

    public ContentValues getEntityValues() {
      return mEntityValues;
    }

    public ArrayList<RNamedContentValues> getSubValues() {
      return mSubValues;
    }
    
  }

}
