package sync.api;

import java.util.Vector;

import sync.settings.databases.EverdroidDatabase;

/**
 * Manual sync of the default sync account: start or cancel it, follow it through
 * {@link SyncListener}s, and read the account's last result and databases.
 */
public interface SyncInterface {

    /** Starts a sync, or cancels the one that runs. */
    void startSync();

    void cancelSync(boolean giveFeedback);

    boolean isSyncing();

    boolean hasSynced();

    void addSyncListener(SyncListener sl);

    void removeSyncListeners();

    EverdroidDatabase getDatabasebyName(String dbName);

    Vector<EverdroidDatabase> getDatabases();

    long getLastSynchronizedMillis();

    int getLastSyncResult();

    long getSyncAccountId();
}
