package se.melterel.contactsync.sync.service;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;

/**
 * Publishes the status and progress (0 to 100 percent) of the current sync to the UI, the sync
 * worker and the presenters.
 * <p>
 * Until the first real progress value arrives, a simulated progress rises slowly from 0 towards
 * {@link #SIMULATED_PROGRESS_MAX}, so the progress shown moves while the sync waits for the
 * server. The published progress never goes down during a sync. When a sync ends, the status is
 * published first and the progress after it (100 for a successful sync), so observers of the
 * progress see the final status when they get the last value.
 * <p>
 * Updates may come from any thread. They are all handed to the main thread in the order they
 * were made, so no transition is lost or reordered.
 */
public class SyncStatusService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncStatusService.class);

    static final int SIMULATED_PROGRESS_MAX = 10;
    static final int PROGRESS_DONE = 100;

    private final SyncProgressSimulator mSyncProgressSimulator;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final MutableLiveData<SyncStatus> mSyncStatus = new MutableLiveData<>(SyncStatus.NOT_STARTED);
    private final MutableLiveData<Integer> mSyncProgress = new MutableLiveData<>(0);

    /**
     * Guards {@link #mProgress} and the order of the posts to the main thread. The simulator is
     * never called while this lock is held, because the simulator calls back with its own lock
     * held.
     */
    private final Object mProgressLock = new Object();

    /**
     * The last progress handed on for publishing.
     */
    private int mProgress;

    public SyncStatusService(SyncProgressSimulator syncProgressSimulator) {
        mSyncProgressSimulator = syncProgressSimulator;
    }

    public LiveData<SyncStatus> getSyncStatus() {
        return mSyncStatus;
    }

    public LiveData<Integer> getSyncProgress() {
        return mSyncProgress;
    }

    public void startSync() {
        LOGGER.info("Sync started.");
        mSyncProgressSimulator.stop();
        synchronized (mProgressLock) {
            publishStatus(SyncStatus.RUNNING);
            mProgress = 0;
            publishProgress(0);
        }
        mSyncProgressSimulator.start(0, SIMULATED_PROGRESS_MAX, this::onSimulatedProgress);
    }

    /**
     * Real progress of the running sync. It ends the simulation; a value below the progress
     * already shown leaves the progress unchanged.
     */
    public void setSyncProgress(int progress) {
        mSyncProgressSimulator.stop();
        final int clamped = Math.min(Math.max(progress, 0), PROGRESS_DONE);
        synchronized (mProgressLock) {
            if (clamped > mProgress) {
                mProgress = clamped;
                publishProgress(clamped);
            }
        }
    }

    public void syncSuccess() {
        LOGGER.info("Sync successful.");
        finish(SyncStatus.SUCCESSFUL);
    }

    public void syncFailed() {
        LOGGER.info("Sync failed.");
        finish(SyncStatus.FAILED);
    }

    public void syncFailedToStart() {
        LOGGER.info("Sync failed to start.");
        finish(SyncStatus.FAILED_TO_START);
    }

    public void syncAborted() {
        LOGGER.info("Sync aborted.");
        finish(SyncStatus.ABORTED);
    }

    /**
     * Back to NOT_STARTED with no progress, so the next observer does not get the result of an
     * earlier sync.
     */
    public void resetSyncStatus() {
        mSyncProgressSimulator.stop();
        synchronized (mProgressLock) {
            mProgress = 0;
            publishStatus(SyncStatus.NOT_STARTED);
            publishProgress(0);
        }
    }

    private void onSimulatedProgress(int progress) {
        synchronized (mProgressLock) {
            // A simulated value never lowers the progress shown.
            if (progress > mProgress) {
                mProgress = progress;
                publishProgress(progress);
            }
        }
    }

    /**
     * A successful sync ends at 100 percent; any other end keeps the progress reached.
     */
    private void finish(SyncStatus syncStatus) {
        mSyncProgressSimulator.stop();
        synchronized (mProgressLock) {
            if (SyncStatus.SUCCESSFUL.equals(syncStatus)) {
                mProgress = PROGRESS_DONE;
            }
            publishStatus(syncStatus);
            publishProgress(mProgress);
        }
    }

    private void publishStatus(SyncStatus syncStatus) {
        mMainHandler.post(() -> mSyncStatus.setValue(syncStatus));
    }

    private void publishProgress(int progress) {
        mMainHandler.post(() -> mSyncProgress.setValue(progress));
    }
}
