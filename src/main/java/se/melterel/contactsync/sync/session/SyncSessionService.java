package se.melterel.contactsync.sync.session;

import java.util.Optional;

import se.melterel.contactsync.clientapi.sync.SyncResult;

/**
 * Service for common operations on a sync session.
 */
public interface SyncSessionService {

    /**
     * @param isManual Manual sync if true
     * @return a new SyncSession object with values from DataStore or empty optional if user is not logged in
     */
    Optional<SyncSession> createSyncSession(boolean isManual);

    /**
     * Increase number of failed syncs and save result.
     *
     * @return amount of failed syncs after increase
     */
    int increaseNumberOfFailedSyncs();

    /**
     * Analytics tracking on auto sync aborted.
     */
    void onAutoSyncAborted();

    /**
     * Analytics tracking on manual sync aborted.
     */
    void onManualSyncAborted();

    /**
     * Saves anchor, DevInf data to DataStore and sync result to both DataStore and Analytics
     *
     * @param syncSession SyncSession to persist
     * @param result      the SyncResult that should be persisted
     */
    void saveSyncSettingsFromSession(SyncSession syncSession, SyncResult result);

    /**
     * When a SyncSession is aborted the responseUri and sessionId should be persisted
     * to be able to handle the aborted session on the next sync.
     *
     * @param syncSession SyncSession to persist
     */
    void saveAbortSyncDetails(SyncSession syncSession);
}
