package se.melterel.contactsync.telenorcommonlibrary.entity;

/**
 * What the sync card shows of the last sync: whether it succeeded, when a sync last succeeded
 * (epoch milliseconds, 0 when never) and the error text of a failed one.
 */
public class SyncViewModel {

    private final boolean mSyncResultSuccess;
    private final long mLastSuccessfulSync;
    private final String mErrorMessage;

    public SyncViewModel(boolean syncResultSuccess, long lastSuccessfulSync, String errorMessage) {
        mSyncResultSuccess = syncResultSuccess;
        mLastSuccessfulSync = lastSuccessfulSync;
        mErrorMessage = errorMessage;
    }

    public boolean isSyncResultSuccess() {
        return mSyncResultSuccess;
    }

    public long getLastSuccessfulSync() {
        return mLastSuccessfulSync;
    }

    /**
     * False when no sync has ever succeeded.
     */
    public boolean hasSyncedSuccessfully() {
        return mLastSuccessfulSync > 0;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
