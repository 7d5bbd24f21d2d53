package sync.service;

import android.net.Uri;

import java.util.List;

import sync.service.rpc.ISyncCallback;

/**
 * Runs the sync operations of a sync service, one at a time per account URI.
 */
public interface Manager {

    /** Makes the manager of a service; services may share one. */
    interface ManagerFactory<M extends Manager> {
        M newManager();

        void onDestroy();
    }

    /** The callbacks that the syncs report to. */
    List<ISyncCallback> getCallbacks();

    /** Starts the sync of the account, or joins the one that runs. */
    void startSynchronization(Uri accountUri, boolean notified);

    void stopSynchronization(Uri accountUri);

    boolean isRunning(Uri accountUri);

    /** Shows the running sync of the account as a notification. */
    void setNotified(Uri accountUri);

    /** The service is done with the manager; {@code noSharedCallback} runs once no sync runs. */
    void onDestroy(Runnable noSharedCallback);
}
