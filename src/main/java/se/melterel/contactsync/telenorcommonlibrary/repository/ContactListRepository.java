package se.melterel.contactsync.telenorcommonlibrary.repository;

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;

/**
 * Holds the contact picked in the contact list, for the details screen that opens next. Kept in
 * memory only.
 */
public class ContactListRepository {

    private ContactViewEntity mSelectedContact;

    public synchronized ContactViewEntity getSelectedContact() {
        return mSelectedContact;
    }

    public synchronized void setSelectedContact(ContactViewEntity selectedContact) {
        mSelectedContact = selectedContact;
    }
}
