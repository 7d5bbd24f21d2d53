package se.melterel.contactsync.sync.service;

/**
 * State of the current (or last) sync, as published by {@link SyncStatusService}.
 */
public enum SyncStatus {
    NOT_STARTED,
    RUNNING,
    SUCCESSFUL,
    FAILED,
    /**
     * The sync did not start, for example because the pre-sync checks failed or no user is
     * logged in.
     */
    FAILED_TO_START,
    ABORTED;

    /**
     * True for the statuses that end a sync attempt: SUCCESSFUL, FAILED, FAILED_TO_START and
     * ABORTED. False for NOT_STARTED, RUNNING and null.
     */
    public static boolean isSyncDone(SyncStatus syncStatus) {
        return SUCCESSFUL.equals(syncStatus)
                || FAILED.equals(syncStatus)
                || FAILED_TO_START.equals(syncStatus)
                || ABORTED.equals(syncStatus);
    }
}
