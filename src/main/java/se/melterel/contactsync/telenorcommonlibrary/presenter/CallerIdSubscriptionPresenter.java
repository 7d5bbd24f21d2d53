package se.melterel.contactsync.telenorcommonlibrary.presenter;

import se.melterel.contactsync.telenorcommonlibrary.view.CallerIdSubscriptionResultView;

/**
 * Runs the caller-id subscription check and reports its outcome to a CallerIdSubscriptionResultView.
 */
public interface CallerIdSubscriptionPresenter {

    /**
     * Starts the check; the outcome arrives through one of the view's show* callbacks, carrying requestId.
     */
    void executeCallerIDSubscriptionCheck(int requestId, CallerIdSubscriptionResultView view);

    /**
     * Cancels a running check; no callback follows.
     */
    void destroy();
}
