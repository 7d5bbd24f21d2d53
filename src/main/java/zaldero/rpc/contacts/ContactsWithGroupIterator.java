/*
 * Narrows a raw-contact iteration to the entities whose id appears among group-membership rows
 * that match the same selection. The constructor queries those ids once. next() pulls from the
 * parent iterator and skips any entity whose "_id" is not in the list, removing each match so it
 * is returned only once. hasNext() stops as soon as the list is empty.
 */
package zaldero.rpc.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

public class ContactsWithGroupIterator extends RawContactIterator {
	private ContentResolver mContentResolver;
	private String mSelection;
	private String[] mSelectionArgs;
	private static final String SELECTION_WITH_GROUP =
		ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
	private ArrayList<String> mContactsWithGroupNotProcessed;

	public ContactsWithGroupIterator(ContentResolver cr, Uri uri,String selection,String[] selectionArgs,String orderBy) throws RemoteException {
		super(cr, uri,selection,selectionArgs,orderBy);
		mContentResolver = cr;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
		mContactsWithGroupNotProcessed = getIdsArrayOfContactsInGroup();

	}

	public boolean hasNext() throws RemoteException {
		// Iteration ends once every listed id has been returned, even if the parent has more rows.
		return super.hasNext() && mContactsWithGroupNotProcessed.size() > 0;
	}

	public ContactsContractDataSource.REntity next() throws RemoteException {
		boolean found = false;
		ContactsContractDataSource.REntity nextContact = null;
		while (!found) {
			nextContact = super.next();
			// A null from the parent ends the skip loop and is returned as is.
			if (nextContact != null) {
				String id = nextContact.getEntityValues().getAsString("_id");
				if (mContactsWithGroupNotProcessed.remove(id)) {
					found = true;
				}
			} else {
				break;
			}
		}
		return nextContact;
	}

	private ArrayList<String> getIdsArrayOfContactsInGroup() {
		// The caller's selection is joined to the membership filter with AND, so it must be a
		// non-empty condition; its arguments are reused unchanged.
		Cursor c = mContentResolver.query(
				ContactsContract.RawContactsEntity.CONTENT_URI,
				new String[] { ContactsContract.Data._ID },
				mSelection + " AND " + SELECTION_WITH_GROUP,
				mSelectionArgs, ContactsContract.RawContacts._ID + " ASC");
		ArrayList<String> returnArray = new ArrayList<String>();

		if (c != null) {
			try {
				// Rows arrive sorted by id, so comparing with the previous id drops consecutive
				// duplicates. For example, rows 4, 4, 7 give [4, 7]. Empty ids are skipped.
				String lastId = "";
				while (c.moveToNext()) {
					String id = c.getString(0);
					if (!TextUtils.isEmpty(id) && !id.equals(lastId)) {
						returnArray.add(id);
						lastId = id;
					}
				}
			} finally {
				c.close();
			}
		}

		return returnArray;
	}
}
