package se.melterel.contactsync.sync.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLClient;

/**
 * Runs SyncML syncs on a background thread, one at a time. Callers (the sync worker and the sync
 * adapter) return at once; the outcome is published through {@link SyncStatusService}.
 */
public class SyncThreadService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncThreadService.class);

    private final SyncMLClient mSyncMLClient;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sync-thread");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    });

    private boolean mSyncRunning;
    private boolean mRunningSyncIsManual;

    public SyncThreadService(SyncMLClient syncMLClient) {
        mSyncMLClient = syncMLClient;
    }

    /**
     * Starts a sync unless one is already running.
     *
     * @return true when a new sync was started, false when one was already running.
     */
    public synchronized boolean startSync(boolean isManualSync) {
        if (mSyncRunning) {
            LOGGER.info("Sync (manual: {}) not started since another sync is running.", isManualSync);
            return false;
        }
        mSyncRunning = true;
        mRunningSyncIsManual = isManualSync;
        mExecutor.execute(() -> runSync(isManualSync));
        LOGGER.info("Sync (manual: {}) started.", isManualSync);
        return true;
    }

    /**
     * Asks the running sync to abort. The SyncML client ends the session at its next step.
     *
     * @return true when a running sync was asked to abort, false when no sync was running.
     */
    public synchronized boolean abortSync() {
        if (!mSyncRunning) {
            LOGGER.info("No running sync to abort.");
            return false;
        }
        LOGGER.info("Aborting running sync (manual: {}).", mRunningSyncIsManual);
        mSyncMLClient.abortSync(mRunningSyncIsManual);
        return true;
    }

    private void runSync(boolean isManualSync) {
        try {
            mSyncMLClient.synchronize(isManualSync);
        } catch (RuntimeException e) {
            LOGGER.error("Sync ended with an unhandled exception.", e);
        } finally {
            synchronized (this) {
                mSyncRunning = false;
            }
        }
    }
}
