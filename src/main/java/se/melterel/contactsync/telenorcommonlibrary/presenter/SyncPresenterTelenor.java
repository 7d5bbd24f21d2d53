/*
 * Gates manual syncs behind a block check before handing them to the wrapped SyncPresenterImpl,
 * which runs the sync and updates the view. The view is kept both here and in the wrapped
 * presenter. This class uses it only to report a denied sync, while everything else goes through
 * the wrapped presenter. isSyncing is forwarded, and destroy clears the local view before
 * destroying the wrapped presenter.
 */
package se.melterel.contactsync.telenorcommonlibrary.presenter;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.clientapi.presenter.SyncPresenter;
import se.melterel.contactsync.clientapi.presenter.SyncPresenterImpl;
import se.melterel.contactsync.clientapi.view.SyncView;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;

/**
 * Wraps the library's sync presenter: a manual sync is only started when the app version and
 * the info banner allow it. A denied sync is shown on the view as a failed result.
 */
public class SyncPresenterTelenor implements SyncPresenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncPresenterTelenor.class);

    private final SyncPresenterImpl mSyncPresenter;
    private final CheckSyncBlockedInteractor mCheckSyncBlockedInteractor;
    private SyncView mSyncView;

    public SyncPresenterTelenor(SyncPresenterImpl syncPresenter, CheckSyncBlockedInteractor checkSyncBlockedInteractor) {
        mSyncPresenter = syncPresenter;
        mCheckSyncBlockedInteractor = checkSyncBlockedInteractor;
    }

    @Override
    public void setSyncView(SyncView syncView) {
        // The local copy serves only the denial path; the wrapped presenter gets the same view for
        // all other updates.
        mSyncView = syncView;
        mSyncPresenter.setSyncView(syncView);
    }

    @Override
    public void startSync(Context context) {
        // The context is captured by the callback and passed on only if the check allows the sync.
        mCheckSyncBlockedInteractor.execute(new CheckSyncBlockedInteractor.Callback() {
            @Override
            public void onSyncAllowed() {
                mSyncPresenter.startSync(context);
            }

            @Override
            public void onSyncDenied() {
                LOGGER.info("Manual sync denied.");
                // A denial is reported as showResultView(false), a failed result, and no sync
                // starts; if destroy already ran, it is only logged.
                if (mSyncView != null) {
                    mSyncView.showResultView(false);
                }
            }
        }, true);
    }

    @Override
    public boolean isSyncing() {
        return mSyncPresenter.isSyncing();
    }

    @Override
    public void destroy() {
        // Clearing the local view first means a denial arriving after destroy is logged but not
        // shown.
        mSyncView = null;
        mSyncPresenter.destroy();
    }
}
