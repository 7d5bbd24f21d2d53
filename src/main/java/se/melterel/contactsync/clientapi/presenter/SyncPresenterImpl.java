/*
 * Passes sync status and progress from SyncStatusService to a SyncView. The constructor attaches
 * two observers forever. The status observer caches the latest status, which both isSyncing and
 * the progress observer read. The progress observer picks between the progress and result screens.
 * setSyncView re-registers the observers that destroy removes, and while no view is set every view
 * call is dropped with a warning.
 */
package se.melterel.contactsync.clientapi.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.clientapi.view.SyncView;
import se.melterel.contactsync.sync.service.ContactSyncService;
import se.melterel.contactsync.sync.service.SyncStatus;
import se.melterel.contactsync.sync.service.SyncStatusService;

public class SyncPresenterImpl implements SyncPresenter {

    private final SyncStatusService mSyncStatusService;
    private SyncView mSyncView;

    private Observer<SyncStatus> syncStatusObserver;
    private Observer<Integer> syncProgressObserver;
    /**
     * Last status delivered by the status observer; it stays NOT_STARTED until the first delivery.
     */
    private SyncStatus syncStatus = SyncStatus.NOT_STARTED;

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncPresenterImpl.class);

    public SyncPresenterImpl(SyncStatusService syncStatusService) {
        this.mSyncStatusService = syncStatusService;
        syncStatusObserver = status -> {
            syncStatus = status;

            if (SyncStatus.RUNNING.equals(syncStatus)) {
                showSyncStarted();
            }
        };

        syncProgressObserver = progress -> {
            // Status is checked before progress, so a progress update that arrives after a
            // finished status shows the result screen, with success only when the status is
            // SUCCESSFUL; otherwise only positive progress reaches the view and 0 is ignored.
            if (SyncStatus.isSyncDone(syncStatus)) {
                showResultView(SyncStatus.SUCCESSFUL.equals(syncStatus));
            } else if (progress > 0) {
                showSyncProgress(progress);
            }
        };

        mSyncStatusService.getSyncStatus().observeForever(syncStatusObserver);
        mSyncStatusService.getSyncProgress().observeForever(syncProgressObserver);
    }

    @Override
    public void setSyncView(SyncView syncView) {
        this.mSyncView = syncView;
        // LiveData ignores an observer that is already registered forever, so this only
        // re-subscribes after destroy; on registration it delivers the current value if one is
        // set.
        mSyncStatusService.getSyncStatus().observeForever(syncStatusObserver);
        mSyncStatusService.getSyncProgress().observeForever(syncProgressObserver);
    }

    @Override
    public void destroy() {
        mSyncView = null;
        mSyncStatusService.getSyncStatus().removeObserver(syncStatusObserver);
        mSyncStatusService.getSyncProgress().removeObserver(syncProgressObserver);
    }

    @Override
    public void startSync(Context context) {
        context.startService(new Intent(context, ContactSyncService.class));
    }

    private void showSyncProgress(int progress) {
        if (mSyncView == null) {
            LOGGER.warn("Did you forget to set the view?");
            return;
        }

        mSyncView.showSyncProgress(progress);
    }

    private void showResultView(boolean syncResult) {
        if (mSyncView == null) {
            LOGGER.warn("Did you forget to set the view?");
            return;
        }

        mSyncView.showResultView(syncResult);
    }

    private void showSyncStarted() {
        if (mSyncView == null) {
            LOGGER.warn("Did you forget to set the view?");
            return;
        }

        mSyncView.showSyncStarted();
    }

    @Override
    public boolean isSyncing() {
        return SyncStatus.RUNNING.equals(syncStatus);
    }
}
