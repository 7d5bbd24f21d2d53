/*
 * Immutable pair of the last sync's timestamp and result, compared field by field.
 */
package se.melterel.contactsync.accountsettings;

import java.util.Objects;

import se.melterel.contactsync.clientapi.sync.SyncResult;

/**
 * Result and time of the last finished sync.
 */
public class LastSyncSummary {

    private final Long mLastSyncTimestamp;
    private final SyncResult mLastSyncResult;

    public LastSyncSummary(Long lastSyncTimestamp, SyncResult lastSyncResult) {
        mLastSyncTimestamp = lastSyncTimestamp;
        mLastSyncResult = lastSyncResult;
    }

    /**
     * Epoch milliseconds; 0 when no sync has been recorded.
     */
    public Long getLastSyncTimestamp() {
        return mLastSyncTimestamp;
    }

    public SyncResult getLastSyncResult() {
        return mLastSyncResult;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LastSyncSummary)) return false;
        LastSyncSummary that = (LastSyncSummary) o;
        // The timestamp is a boxed Long, so Objects.equals compares it by value and null-safely.
        // The result is compared with ==, by reference.
        return Objects.equals(mLastSyncTimestamp, that.mLastSyncTimestamp)
                && mLastSyncResult == that.mLastSyncResult;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal summaries hash alike.
        return Objects.hash(mLastSyncTimestamp, mLastSyncResult);
    }

    @Override
    public String toString() {
        return "LastSyncSummary{lastSyncTimestamp=" + mLastSyncTimestamp
                + ", lastSyncResult=" + mLastSyncResult + "}";
    }
}
