/*
 * Takes the ISyncService calls of bound clients and forwards them to the service's Manager,
 * parsing each account string into a Uri first. Starts with a positive delay are posted to the
 * main looper. Callback registration edits the manager's own callback list in place, so the
 * listeners of later syncs report to it.
 */
package sync.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import sync.service.rpc.ISyncCallback;
import sync.service.rpc.ISyncService;

/**
 * The binder of a sync service: turns the {@link ISyncService} calls of its clients into calls of
 * the service's {@link Manager}.
 */
public class BasicSyncAdapter<L extends BasicOMADSListener, O extends BasicSyncOperation<L>, M extends Manager>
        extends ISyncService.Stub {
    private final M mManager;
    /**
     * Bound to the main looper, so a delayed start runs on the main thread, whichever binder
     * thread asked for it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowAsNotification = true;

    public BasicSyncAdapter(M manager) {
        mManager = manager;
    }

    /** Whether the syncs started through this binder may show as notifications. */
    public void setShowAsNotification(boolean showAsNotification) {
        mShowAsNotification = showAsNotification;
    }

    @Override
    public void startSynchronization(String accountUri, long delay, Bundle extras, final boolean notified) {
        final Uri uri = Uri.parse(accountUri);
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                // mShowAsNotification is read when the runnable runs, so a
                // setShowAsNotification(false) made during the delay still applies to this start.
                mManager.startSynchronization(uri, notified && mShowAsNotification);
            }
        };
        // A delay of zero or below starts at once on the calling binder thread; for example, 5000
        // starts the sync five seconds later.
        if (delay > 0) {
            mHandler.postDelayed(start, delay);
        } else {
            start.run();
        }
    }

    @Override
    public void stopSynchronization(String accountUri) {
        mManager.stopSynchronization(Uri.parse(accountUri));
    }

    @Override
    public void asNotifiedSynchronization(String accountUri) {
        if (mShowAsNotification) {
            mManager.setNotified(Uri.parse(accountUri));
        }
    }

    @Override
    public void registerCallback(ISyncCallback callback) {
        // The contains check keeps one callback from being added twice, which would report every
        // event to it twice.
        if (callback != null && !mManager.getCallbacks().contains(callback)) {
            mManager.getCallbacks().add(callback);
        }
    }

    @Override
    public void unregisterCallback(ISyncCallback callback) {
        mManager.getCallbacks().remove(callback);
    }
}
