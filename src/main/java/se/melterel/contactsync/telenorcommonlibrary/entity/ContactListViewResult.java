package se.melterel.contactsync.telenorcommonlibrary.entity;

import java.util.List;

/**
 * The contacts of the cloud copy, as one fetch returned them.
 */
public class ContactListViewResult {

    private final List<ContactViewEntity> mContactViewEntities;

    public ContactListViewResult(List<ContactViewEntity> contactViewEntities) {
        mContactViewEntities = contactViewEntities;
    }

    public List<ContactViewEntity> getContactViewEntities() {
        return mContactViewEntities;
    }
}
