package sync.api;

import java.util.ArrayList;

/**
 * Told of the course of a manual sync started through a {@link SyncInterface}.
 */
public interface SyncListener {

    void onSyncStarting();

    /** The sync did not start; {@code reason} is a {@code ManualSyncManager.PRECONDITION_*} value. */
    void onSyncFailedToStart(int reason);

    void onSyncUpdate(int database, int updatedSent, int updatedReceived);

    void onStartReceiving();

    void onStartSending();

    /** {@code result}: 0 successful, 1 aborted, 2 cancelled; {@code errors} may be null. */
    void onSyncComplete(int result, ArrayList<String[]> errors);

    void onProgress(int percentComplete);

    void onDatabaseProgress(int database, int percentComplete);
}
