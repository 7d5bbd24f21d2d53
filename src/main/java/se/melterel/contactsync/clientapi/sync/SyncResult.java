package se.melterel.contactsync.clientapi.sync;

/**
 * Outcome of the last synchronization. The result value is what gets persisted, so the values
 * must stay the same across releases.
 */
public enum SyncResult {
    NEVER_SYNCED(-1),
    SUCCESSFUL(0),
    FAILED(1);

    private final int mResultValue;

    SyncResult(int resultValue) {
        mResultValue = resultValue;
    }

    public int getResultValue() {
        return mResultValue;
    }

    /**
     * Maps a persisted value back to its result. Unknown values give NEVER_SYNCED.
     */
    public static SyncResult getSyncResultByValue(int resultValue) {
        for (SyncResult result : values()) {
            if (result.mResultValue == resultValue) {
                return result;
            }
        }
        return NEVER_SYNCED;
    }
}
