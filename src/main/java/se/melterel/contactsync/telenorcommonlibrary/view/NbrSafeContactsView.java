/*
 * Shows how many contacts are kept safe, or that fetching failed.
 */
package se.melterel.contactsync.telenorcommonlibrary.view;

public interface NbrSafeContactsView {

    void showNbrSafeContacts(int count);

    void showFailedFetchNbrSafeContacts();
}
