/*
 * Shows loading, then either the fetched contact list or the failure text.
 */
package se.melterel.contactsync.telenorcommonlibrary.view;

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactListViewResult;

public interface ContactListView {

    void showStartLoading();

    void showContactList(ContactListViewResult contactListViewResult);

    void showGetContactListFailed(String errorText);
}
