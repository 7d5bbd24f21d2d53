package se.melterel.contactsync.sync;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.service.SyncStatus;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.service.SyncThreadService;

/**
 * Starts a sync for a caller that is not bound to the sync service, such as a scheduled job, and
 * tells it through the local broadcast {@link #ACTION_INTERVAL_SYNC_COMPLETED} when that sync has
 * ended. Use it from the main thread.
 */
public class SyncFactory {

    public static final String ACTION_INTERVAL_SYNC_COMPLETED = "se.melterel.contactsync.ACTION_INTERVAL_SYNC_COMPLETED";

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncFactory.class);

    private final Context mContext;
    private final SyncThreadService mSyncThreadService;
    private final SyncStatusService mSyncStatusService;

    private Observer<SyncStatus> mSyncStatusObserver;
    private boolean mAwaitingResult;

    @Inject
    public SyncFactory(Context context, SyncThreadService syncThreadService, SyncStatusService syncStatusService) {
        mContext = context;
        mSyncThreadService = syncThreadService;
        mSyncStatusService = syncStatusService;
    }

    /**
     * Starts a sync, unless one is already running.
     *
     * @return true when the sync was started; its end is then broadcast.
     */
    public boolean createWithoutBinding(boolean manual) {
        destroySync();
        mSyncStatusObserver = this::onSyncStatus;
        // The status service hands a new observer its current status at once: that is the status
        // of an earlier sync, which is passed over.
        mAwaitingResult = false;
        mSyncStatusService.getSyncStatus().observeForever(mSyncStatusObserver);
        mAwaitingResult = true;

        if (!mSyncThreadService.startSync(manual)) {
            LOGGER.info("No sync created: another sync is running.");
            destroySync();
            return false;
        }
        return true;
    }

    /**
     * Stops following the sync that {@link #createWithoutBinding(boolean)} started.
     */
    public void destroySync() {
        if (mSyncStatusObserver != null) {
            mSyncStatusService.getSyncStatus().removeObserver(mSyncStatusObserver);
            mSyncStatusObserver = null;
        }
        mAwaitingResult = false;
    }

    private void onSyncStatus(SyncStatus syncStatus) {
        if (mAwaitingResult && SyncStatus.isSyncDone(syncStatus)) {
            LOGGER.info("Sync ended: {}.", syncStatus);
            destroySync();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_INTERVAL_SYNC_COMPLETED));
        }
    }
}
