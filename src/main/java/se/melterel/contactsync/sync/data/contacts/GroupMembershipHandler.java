/*
 * Resolves contacts-provider group rows for one account and builds group-membership data rows.
 * getMyContactsId finds the account's group whose title and notes both equal the system "My
 * Contacts" text and whose system id is "Contacts". Without such a group it falls back to the
 * first group by row id, or to 1 when the account has no groups or no cursor comes back. The
 * result is cached in a field. getGroupRowIdsForContact lists a raw contact's current group row
 * ids. newGroupMembershipInsertForContact builds an insert that links a raw contact to a group,
 * either by its id or by a back reference into the same batch.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupMembershipHandler {

	private static final String STRING_SYSTEM_GROUP_MY_CONTACTS = "System Group: My Contacts";
	private static final String STRING_MY_CONTACTS = "My Contacts";
	private static final String STRING_CONTACTS = "Contacts";
	
	private static final Logger logger = LoggerFactory.getLogger(GroupMembershipHandler.class);
	/**
	 * Column indexes follow the order of GROUPS_PROJECTION below; changing one means changing
	 * both.
	 */
	private static final int ID = 0;
	private static final int TITLE = 1;
	private static final int NOTES = 2;
	private static final int SYSTEM_ID = 3;
	
	private static final String[] GROUPS_PROJECTION = new String[] {
			Groups._ID,
			Groups.TITLE,
			Groups.NOTES,		
			Groups.SYSTEM_ID
	};
	
	private static final String ACCOUNT_SELECTION = Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=?";

	private Context mContext;
	private Account mAccount;
	/**
	 * -1 means not yet looked up; any non-negative id stored here is reused without querying
	 * again.
	 */
	private long mMyContactGroupId = -1;
	
	public GroupMembershipHandler(Context context, Account account)
	{
		this.mContext = context;
		this.mAccount = account;
	}
	
	public long getMyContactsId(){
		if (mMyContactGroupId < 0){
			mMyContactGroupId = findMyContactsRowIdFromGroupsTable();

		}
		return mMyContactGroupId;
	}
	
	private long findMyContactsRowIdFromGroupsTable(){
		ContentResolver contentResolver = mContext.getContentResolver();
    	String[] selectionArgs = new String[] {
        		mAccount.name,
                mAccount.type
        };
    	
    	long groupId = 1;
    	Cursor cursor = contentResolver.query(Groups.CONTENT_URI, GROUPS_PROJECTION, ACCOUNT_SELECTION, selectionArgs, Groups._ID); 
		if(cursor != null)
		{
			Vector<Long> groupIds = new Vector<Long>();
			Vector<String> descriptions = new Vector<String>();
			try
			{
				while(cursor.moveToNext())
				{
				    String title = null;
				    String notes = null;
				    String systemId = null;
					
					groupId = cursor.getLong(ID);
					title = cursor.getString(TITLE);
					notes = cursor.getString(NOTES);
					systemId = cursor.getString(SYSTEM_ID);
					
				    String description = "id=" + groupId + ", title=" + title + ", notes=" + notes + ", systemId=" + systemId;
					logger.debug("Read group for " + mAccount.type + "/" + mAccount.name + ": " + description);
				    groupIds.add(groupId);
				    descriptions.add(description);
					
					// Returning from inside the try still closes the cursor through the finally
					// block.
					if(isMyContactGroup(groupId, title, notes, systemId))
					{
						return groupId;
					}
				}
			}
			finally
			{
				cursor.close();
			}

			// Rows were read but none matched exactly. Because the query orders by Groups._ID, the
			// first element is the group with the lowest row id.
			if(groupIds.size() > 0)
			{
			    // We failed to to find a perfect match, but we found something that might work
			    if (descriptions.size() > 0)
			    {
			        logger.warn("Could not find perfect group match, falling back on first available group for " + mAccount.type + "/" + mAccount.name + ": " + descriptions.firstElement());
		        }
			    return groupIds.firstElement();
			}
			else
			{
			    logger.error("WARNING: Assigning default group membership, this should not happen");
			    return 1;
			}
		}
		else
		{		    
		    logger.error("WARNING: Assigning default group membership, this should not happen");
		    return 1;
		}
	}
	
	/**
	 * Each value is trimmed before comparing, and a null value stays null, so it never matches.
	 * All three checks must hold. A group titled "My Contacts" with other notes therefore does not
	 * count.
	 */
	private boolean isMyContactGroup(long groupId, String title, String notes, String systemId) {
		if (title != null)
		{
            title = title.trim();
		}
        
		if (notes != null)
		{
            notes = notes.trim();
        }
		
		if (systemId != null)
		{
            systemId = systemId.trim();
        }
		
		boolean titleMatch    = STRING_SYSTEM_GROUP_MY_CONTACTS.equals(title);
		boolean notesMatch    = STRING_SYSTEM_GROUP_MY_CONTACTS.equals(notes);
		boolean systemIdMatch = STRING_CONTACTS.equals(systemId);
		
		if (titleMatch && notesMatch && systemIdMatch)
		{
		    logger.info("Group result: Exact match for id={}", groupId);
		    return true;
		}
		return false;
	}

	public ArrayList<String> getGroupRowIdsForContact(final String rawContactId) {
		ArrayList<String> groupRowIds = new ArrayList<String>();
		// Ids are returned as the strings stored in the data rows, in provider order. No cursor
		// yields an empty list.
		Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI, new String[] {GroupMembership.GROUP_ROW_ID}, "raw_contact_id=? AND mimetype=?", new String[] {rawContactId, GroupMembership.CONTENT_ITEM_TYPE}, null);
		if(c != null)
		{
			try
			{
				while(c.moveToNext())
					groupRowIds.add(c.getString(0));
			}
			finally
			{
				c.close();
			}
		}
		return groupRowIds;
	}
	
	public ContentProviderOperation newGroupMembershipInsertForContact(String id, int valueBackReference, final String groupId)
	{
		// A group row id is always required. A raw contact needs either a non-empty id or a back
		// reference of 0 or more. When an id is given, the back reference is ignored.
		if(TextUtils.isEmpty(groupId))
			throw new IllegalArgumentException("must provide a group row id");
		
		if(TextUtils.isEmpty(id) && valueBackReference < 0)
			throw new IllegalArgumentException("must provide either a rawcontact id or valuebackreference");
		
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		cv.put(GroupMembership.GROUP_ROW_ID, groupId);
		if(TextUtils.isEmpty(id))
		{
			builder.withValues(cv);
			builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, valueBackReference);
		}
		else
		{
			cv.put(GroupMembership.RAW_CONTACT_ID, id);
			builder.withValues(cv);
		}
		return builder.build();
	}
}
