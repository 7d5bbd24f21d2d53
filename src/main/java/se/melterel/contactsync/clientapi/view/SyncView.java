package se.melterel.contactsync.clientapi.view;

/**
 * Shows the course of a sync.
 */
public interface SyncView {

    void showSyncStarted();

    /**
     * @param progress the progress in percent.
     */
    void showSyncProgress(int progress);

    /**
     * @param syncResult true when the sync succeeded.
     */
    void showResultView(boolean syncResult);
}
