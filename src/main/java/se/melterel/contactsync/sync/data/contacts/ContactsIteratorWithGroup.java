/*
 * Narrows the inherited raw-contact iteration to contacts that have at least one group-membership
 * row. The constructor loads, once, the ids of such contacts that match the same selection. next()
 * then skips inherited items whose _id is not in that list and removes each id it returns.
 * hasNext() reports false as soon as the list is empty, even if inherited rows remain.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.api.SyncItem;

public class ContactsIteratorWithGroup extends ContactsIterator {
	private static final Logger logger = LoggerFactory.getLogger(ContactsIteratorWithGroup.class);
	private ContentResolver mContentResolver;
	private static final String SELECTION_WITH_GROUP = "mimetype='vnd.android.cursor.item/group_membership'";
	private String mSelection;
	private String[] mSelectionArgs;
	private ArrayList<String> mContactsWithGroupNotProcessed;
	
	public ContactsIteratorWithGroup(ContentResolver contentResolver, Uri uri, String selection,
			String[] selectionArgs, String orderBy)
			throws RemoteException {
		super(contentResolver, uri, selection, selectionArgs, orderBy);
		mContentResolver = contentResolver;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
		mContactsWithGroupNotProcessed = getIdsArrayOfContactsInGroup();
	}

	@Override
	public boolean hasNext() throws RemoteException {
		// Iteration ends once every listed id has been returned, so trailing items without a group
		// are never reached.
		return super.hasNext() && mContactsWithGroupNotProcessed.size() > 0;
	}

	@Override
	public SyncItem next() throws RemoteException {
		String key = "";
		boolean isInArray = false;
		SyncItem syncItem = null;
		while (!isInArray)
		{
			syncItem = super.next();
			// A null from the inherited iterator ends the search and is passed straight to the
			// caller.
			if (syncItem == null) return syncItem;
			key = syncItem.getEntityValues().getAsString("_id");
			// Removing the id on a match means a later item with the same _id is skipped rather
			// than returned twice.
			if (mContactsWithGroupNotProcessed.remove(key)) isInArray = true;
		}

		return syncItem;
	}

	private ArrayList<String> getIdsArrayOfContactsInGroup() {
		// The membership mimetype is appended to the caller's selection, so only ids with a group
		// row come back. Sorting by _id puts duplicates next to each other, which the check below
		// relies on.
		Cursor cursor = mContentResolver.query(ContactsContract.RawContactsEntity.CONTENT_URI, new String[] {"_id"}, mSelection + " AND " + SELECTION_WITH_GROUP,
				mSelectionArgs, "_id ASC");
		ArrayList<String> array = new ArrayList<String>();
		// Starts empty, so the first non-empty id always differs from it and is added.
		String old_id = "";
		if (cursor != null) {
			try
			{
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					// Sometimes we get duplicated _ids, ignore the duplicates.
					if (!TextUtils.isEmpty(id) && !id.equals(old_id)) {
						old_id = id;
						array.add(old_id);
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}
		logger.debug("found " + array.size() + " contacts with group, for this google account");
		return array;
	}
}
