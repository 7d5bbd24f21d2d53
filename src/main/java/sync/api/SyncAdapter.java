package sync.api;

import java.util.ArrayList;

/**
 * A {@link SyncListener} that does nothing on each event, for listeners that need only some.
 */
public abstract class SyncAdapter implements SyncListener {

    @Override
    public void onSyncStarting() {
    }

    @Override
    public void onSyncFailedToStart(int reason) {
    }

    @Override
    public void onSyncUpdate(int database, int updatedSent, int updatedReceived) {
    }

    @Override
    public void onStartReceiving() {
    }

    @Override
    public void onStartSending() {
    }

    @Override
    public void onSyncComplete(int result, ArrayList<String[]> errors) {
    }

    @Override
    public void onProgress(int percentComplete) {
    }

    @Override
    public void onDatabaseProgress(int database, int percentComplete) {
    }
}
