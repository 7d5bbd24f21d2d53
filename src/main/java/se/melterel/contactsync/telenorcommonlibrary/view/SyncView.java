package se.melterel.contactsync.telenorcommonlibrary.view;

import se.melterel.contactsync.telenorcommonlibrary.entity.SyncViewModel;

/**
 * Sync card of the card-based main screen.
 */
public interface SyncView {

    void showSyncStarted();

    /**
     * @param progress the progress in percent.
     */
    void showSyncProgress(int progress);

    void showResultView(SyncViewModel syncViewModel);

    void showSyncFailedToStart(String errorMessage);
}
