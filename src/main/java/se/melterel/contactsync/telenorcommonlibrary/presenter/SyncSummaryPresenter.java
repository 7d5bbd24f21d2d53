/*
 * Bridges a client-API sync presenter to a SyncView. Start and progress events pass straight
 * through. A finished sync, or a call to fetchSyncData, triggers a read of the last successful
 * sync time from the settings store, and the converter turns that into the view model. Both reads
 * run on the io scheduler and report on the main thread, and their subscriptions share one
 * CompositeDisposable. destroy drops the view, disposes pending reads and destroys the wrapped
 * presenter.
 */
package se.melterel.contactsync.telenorcommonlibrary.presenter;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.sync.SyncResult;
import se.melterel.contactsync.telenorcommonlibrary.domain.SyncDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.view.SyncView;

/**
 * Starts syncs through the app's sync presenter and shows their progress, and the last sync's
 * result with the time of the last successful one, on a {@link SyncView}.
 */
public class SyncSummaryPresenter implements SyncPresenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncSummaryPresenter.class);

    private final Context mContext;
    private final se.melterel.contactsync.clientapi.presenter.SyncPresenter mSyncPresenter;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final SyncDomainConverter mSyncDomainConverter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private SyncView mSyncView;

    public SyncSummaryPresenter(Context context, se.melterel.contactsync.clientapi.presenter.SyncPresenter syncPresenter,
                                SyncSettingsDataStore syncSettingsDataStore, SyncDomainConverter syncDomainConverter) {
        mContext = context;
        mSyncPresenter = syncPresenter;
        mSyncSettingsDataStore = syncSettingsDataStore;
        mSyncDomainConverter = syncDomainConverter;
    }

    @Override
    public void setSyncView(SyncView syncView) {
        mSyncView = syncView;
        // The adapter looks up mSyncView when each event arrives, so events that come after
        // destroy clears it are dropped instead of reaching a released view.
        mSyncPresenter.setSyncView(new se.melterel.contactsync.clientapi.view.SyncView() {
            @Override
            public void showSyncStarted() {
                if (mSyncView != null) {
                    mSyncView.showSyncStarted();
                }
            }

            @Override
            public void showSyncProgress(int progress) {
                if (mSyncView != null) {
                    mSyncView.showSyncProgress(progress);
                }
            }

            @Override
            public void showResultView(boolean syncResult) {
                // The client view reports only a boolean, which is mapped to SyncResult here so
                // that both paths into showSyncData use one type; for example, false becomes
                // FAILED.
                showSyncData(syncResult ? SyncResult.SUCCESSFUL : SyncResult.FAILED);
            }
        });
    }

    @Override
    public void startSync() {
        mSyncPresenter.startSync(mContext);
    }

    @Override
    public boolean isSyncing() {
        return mSyncPresenter.isSyncing();
    }

    @Override
    public void fetchSyncData() {
        // firstOrError takes only the summary stored now and completes, so this subscription stops
        // after one value. An empty source goes to the error branch and is only logged.
        mDisposables.add(mSyncSettingsDataStore.getLastSyncSummary().firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(summary -> showSyncData(summary.getLastSyncResult()),
                        e -> LOGGER.warn("Failed to read the last sync: " + e.getMessage())));
    }

    private void showSyncData(SyncResult syncResult) {
        mDisposables.add(mSyncSettingsDataStore.getLastSuccessfulSyncTimestamp().firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lastSuccessfulSync -> {
                    // The timestamp read can finish after destroy, and this check keeps its result
                    // away from a released view.
                    if (mSyncView != null) {
                        mSyncView.showResultView(mSyncDomainConverter.toSyncViewModel(syncResult, lastSuccessfulSync));
                    }
                }, e -> LOGGER.warn("Failed to read the last successful sync: " + e.getMessage())));
    }

    @Override
    public void destroy() {
        // clear disposes pending reads but leaves the container usable, so reads started later are
        // still tracked.
        mDisposables.clear();
        mSyncView = null;
        mSyncPresenter.destroy();
    }
}
