/*
 * Starts the interactor that counts contacts kept safe in the cloud and passes the count or a
 * failure to the view. Unlike the contact list presenter it shows no loading state first. The
 * failure callback carries no detail, so the view can only show a generic error.
 */
package se.melterel.contactsync.telenorcommonlibrary.presenter;

import se.melterel.contactsync.clientapi.presenter.Presenter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchNbrSafeContactsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.view.NbrSafeContactsView;

/**
 * Shows the number of contacts kept safe in the cloud on a {@link NbrSafeContactsView}. Results
 * that arrive while no view is set are dropped.
 */
public class NbrSafeContactsPresenter implements Presenter {

    private final FetchNbrSafeContactsInteractor mFetchNbrSafeContactsInteractor;
    private NbrSafeContactsView mNbrSafeContactsView;

    public NbrSafeContactsPresenter(FetchNbrSafeContactsInteractor fetchNbrSafeContactsInteractor) {
        mFetchNbrSafeContactsInteractor = fetchNbrSafeContactsInteractor;
    }

    public void setNbrSafeContactsView(NbrSafeContactsView nbrSafeContactsView) {
        mNbrSafeContactsView = nbrSafeContactsView;
    }

    public void fetchNbrSafeContacts() {
        // Runs even without a view; the callbacks then drop the outcome.
        mFetchNbrSafeContactsInteractor.execute(new FetchNbrSafeContactsInteractor.Callback() {
            @Override
            public void onNbrSafeContactsFetched(int count) {
                if (mNbrSafeContactsView != null) {
                    mNbrSafeContactsView.showNbrSafeContacts(count);
                }
            }

            @Override
            public void onNbrSafeContactsFailed() {
                if (mNbrSafeContactsView != null) {
                    mNbrSafeContactsView.showFailedFetchNbrSafeContacts();
                }
            }
        });
    }

    @Override
    public void destroy() {
        mFetchNbrSafeContactsInteractor.cancel();
        // The interactor is cancelled before the view is cleared, matching the other presenters'
        // teardown order.
        mNbrSafeContactsView = null;
    }
}
