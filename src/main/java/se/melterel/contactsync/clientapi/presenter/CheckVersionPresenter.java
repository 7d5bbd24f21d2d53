/*
 * Forwards checkVersion to the interactor and maps each of its three outcomes onto the matching
 * view call. The callback reads the view field when the answer arrives, not when the check
 * started. A view set in between therefore gets the result, and destroy silences any pending
 * answer.
 */
package se.melterel.contactsync.clientapi.presenter;

import javax.inject.Inject;

import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.view.CheckVersionView;

/**
 * Runs the app version check and tells a {@link CheckVersionView} its outcome. Answers that arrive
 * while no view is set are dropped.
 */
public class CheckVersionPresenter implements Presenter {

    private final CheckVersionInteractor mCheckVersionInteractor;
    private CheckVersionView mCheckVersionView;

    @Inject
    public CheckVersionPresenter(CheckVersionInteractor checkVersionInteractor) {
        mCheckVersionInteractor = checkVersionInteractor;
    }

    public void setCheckVersionView(CheckVersionView checkVersionView) {
        mCheckVersionView = checkVersionView;
    }

    public void checkVersion() {
        // Each call starts a new check with its own callback, so several checks in flight each
        // report to whatever view is current.
        mCheckVersionInteractor.checkVersion(new CheckVersionInteractor.Callback() {
            @Override
            public void onVersionOk() {
                if (mCheckVersionView != null) {
                    mCheckVersionView.showVersionOk();
                }
            }

            @Override
            public void onUpgradeRequired() {
                if (mCheckVersionView != null) {
                    mCheckVersionView.showUpgradeRequired();
                }
            }

            @Override
            public void onUpgradeCheckFailed() {
                if (mCheckVersionView != null) {
                    mCheckVersionView.showUpgradeCheckFailed();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The interactor call keeps running, and only its answer is ignored.
        mCheckVersionView = null;
    }
}
