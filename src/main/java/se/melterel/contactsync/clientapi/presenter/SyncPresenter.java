package se.melterel.contactsync.clientapi.presenter;

import android.content.Context;

import se.melterel.contactsync.clientapi.view.SyncView;

/**
 * Starts syncs and shows their status and progress on a {@link SyncView}.
 */
public interface SyncPresenter extends Presenter {

    void setSyncView(SyncView syncView);

    void startSync(Context context);

    /**
     * True while a sync is running.
     */
    boolean isSyncing();
}
