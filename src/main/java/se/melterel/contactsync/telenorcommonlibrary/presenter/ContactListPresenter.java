/*
 * Asks the interactor for the cloud copy's contact list and forwards the outcome to the view. On
 * success the list is wrapped in a ContactListViewResult; on failure the error text is passed on.
 * The fetch runs even when no view is set, and its result is then discarded.
 */
package se.melterel.contactsync.telenorcommonlibrary.presenter;

import java.util.List;

import se.melterel.contactsync.clientapi.presenter.Presenter;
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactListViewResult;
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactListInteractor;
import se.melterel.contactsync.telenorcommonlibrary.view.ContactListView;

/**
 * Fetches the cloud copy's contact list for a {@link ContactListView}. Results that arrive while no
 * view is set are dropped.
 */
public class ContactListPresenter implements Presenter {

    private final GetContactListInteractor mGetContactListInteractor;
    private ContactListView mContactListView;

    public ContactListPresenter(GetContactListInteractor getContactListInteractor) {
        mGetContactListInteractor = getContactListInteractor;
    }

    public void setContactListView(ContactListView contactListView) {
        mContactListView = contactListView;
    }

    public void getContactList() {
        // The loading state is shown only if a view is attached, but the fetch below starts either
        // way.
        if (mContactListView != null) {
            mContactListView.showStartLoading();
        }
        mGetContactListInteractor.getContactList(new GetContactListInteractor.Callback() {
            @Override
            public void onContactListFetched(List<ContactViewEntity> contacts) {
                if (mContactListView != null) {
                    // Wraps whatever list the interactor delivered, null included, since
                    // ContactListViewResult does no checking.
                    mContactListView.showContactList(new ContactListViewResult(contacts));
                }
            }

            @Override
            public void onContactListFailed(String errorText) {
                if (mContactListView != null) {
                    mContactListView.showGetContactListFailed(errorText);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Cancels the fetch and drops the view, so a later callback finds no view and does
        // nothing.
        mGetContactListInteractor.cancel();
        mContactListView = null;
    }
}
