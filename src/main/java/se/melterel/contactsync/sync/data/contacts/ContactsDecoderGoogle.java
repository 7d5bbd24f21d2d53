/*
 * Adds group-membership rows for Google accounts on top of another contacts decoder. The wrapped
 * decoder produces the raw-contact operations first, and this class appends group operations to
 * the same list. A new contact (null id) gets one insert into the "My contacts" group. An existing
 * contact has all its group-membership rows deleted and then re-inserted from the memberships read
 * before the delete, which keeps its groups across an update.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.rpc.IItem;

public class ContactsDecoderGoogle extends AbstractContactsDecoder {
    private static final Logger logger = LoggerFactory.getLogger(ContactsDecoderGoogle.class);

    /**
     * Matches every data row of one raw contact with one MIME type; the selection arguments must
     * be given in that order, raw contact id then MIME type.
     */
    protected static final String WHERE_ID_AND_MIMETYPE = Data.RAW_CONTACT_ID + "=? AND " +
            Data.MIMETYPE + "=?";

    private final AbstractContactsDecoder mDecoder;
    private final GroupMembershipHandler mGroupMembershipHandler;
    /**
     * Index of the new raw contact's insert within the current batch, used as a back-reference
     * when the contact id is not known yet.
     */
    private int mBackreferenceCount;
    /**
     * Row id of the "My contacts" group as a string, ready to be used as a group-row value.
     */
    private String mMyContactsGroupRowId;

    public ContactsDecoderGoogle(Context ctx, AbstractContactsDecoder decoder, Account account) {
        if (ctx == null || decoder == null || account == null) {
            throw new IllegalArgumentException("null value not allowed");
        }
        if (!"com.google".equals(account.type)) {
            throw new IllegalArgumentException("non google accounts not allowed");
        }
        mDecoder = decoder;
        mGroupMembershipHandler = new GroupMembershipHandler(ctx, account);
        mBackreferenceCount = 0;

        // Looked up once per instance, so every contact this decoder handles shares the same
        // value.
        mMyContactsGroupRowId = String.valueOf(mGroupMembershipHandler.getMyContactsId());
    }

    @Override
    public ArrayList<ContentProviderOperation> decode(IItem item, boolean isFirstTime,
                                                      boolean singular) throws RemoteException {
        ArrayList<ContentProviderOperation> ops;
        //decode to raw contact attributes
        ops = mDecoder.decode(item, isFirstTime, singular);
        if (item.id == null) {
            logger.debug("add My contacts groupmembership to new contact");
            //if it is a new raw contact, add group membership attributes
            //with to My contacts group

            //if the batch is allready applied the id is known, encoding is done
            //on a raw contact level, so just do a insert statement
            if (singular) {
                // A singular batch already knows the raw contact id, so the insert names it
                // directly and passes -1 instead of a back-reference.
                ops.add(mGroupMembershipHandler.newGroupMembershipInsertForContact(
                        getRawContactForDecode(), -1, mMyContactsGroupRowId));
            } else {
                // In a larger batch the raw contact has no id yet, so the insert points back to
                // the operation at mBackreferenceCount.
                ops.add(mGroupMembershipHandler.newGroupMembershipInsertForContact(
                        null, mBackreferenceCount, mMyContactsGroupRowId));
            }
        } else {
            logger.debug("preserve groupmembership for updated contact, " + item.id);
            //find existing group memberships rowid and replace them
            ArrayList<String> rowIds = mGroupMembershipHandler.getGroupRowIdsForContact(item.id);
            // A contact with no groups falls back to "My contacts", so an update always leaves at
            // least one membership.
            if (rowIds.isEmpty()) {
                rowIds.add(mMyContactsGroupRowId);
            }
            // The delete must come before the inserts, because its selection matches every
            // group-membership row of the contact, including ones inserted earlier in the list.
            ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).withSelection
                    (WHERE_ID_AND_MIMETYPE, new String[]{
                            item.id, GroupMembership.CONTENT_ITEM_TYPE}).build());

            for (String rowId : rowIds) {
                ops.add(mGroupMembershipHandler.newGroupMembershipInsertForContact(
                        item.id, -1, rowId));
            }
        }
        return ops;
    }

    @Override
    public String getRawContactForDecode() {
        return mDecoder.getRawContactForDecode();
    }

    @Override
    public void setBackReferenceCount(int count) {
        // The same count is also passed to the wrapped decoder, so its operations and the group
        // insert share one back-reference index.
        mBackreferenceCount = count;
        mDecoder.setBackReferenceCount(count);
    }
}
