package sync.manual;

import java.util.ArrayList;

/**
 * Told of the course of a {@link ManualSync}; databases are {@code ManualSyncManager.DATABASE_*}
 * values.
 */
public interface ManualSyncListener {

    void itemUpdated(int database, int updatedSent, int updatedReceived);

    void onStartReceiving();

    void onStartSending();

    /** {@code result}: 0 successful, 1 aborted, 2 cancelled. */
    void syncFinished(int result, ArrayList<String[]> errors);

    void onProgress(int percentComplete);

    void onDatabaseProgress(int database, int percentComplete);
}
