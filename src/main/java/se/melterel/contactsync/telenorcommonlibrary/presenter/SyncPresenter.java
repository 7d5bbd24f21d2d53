package se.melterel.contactsync.telenorcommonlibrary.presenter;

import se.melterel.contactsync.clientapi.presenter.Presenter;
import se.melterel.contactsync.telenorcommonlibrary.view.SyncView;

/**
 * Sync presenter of the card-based main screen: starts syncs and shows their course and the last
 * sync's data on a {@link SyncView}.
 */
public interface SyncPresenter extends Presenter {

    void setSyncView(SyncView syncView);

    void startSync();

    /**
     * True while a sync is running.
     */
    boolean isSyncing();

    /**
     * Loads the data of the last sync and shows it through {@link SyncView#showResultView}.
     */
    void fetchSyncData();
}
