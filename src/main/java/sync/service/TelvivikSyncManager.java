/*
 * Runs at most one TelvivikSyncOperation per account, keyed by the URI without its query, in a map
 * guarded by the manager's lock. A start for a key already in the map only tells that sync's
 * listener it was joined. Otherwise a new operation with a new transport goes into the map and
 * runs on a thread of its own, which removes the key when the operation ends. stopSynchronization
 * and setNotified act on the key's running operation. onDestroy runs its callback at once when
 * nothing runs, or leaves it for the last finishing thread.
 */
package sync.service;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import se.melterel.keso.sync.transport.HttpTransport;

import sync.service.log.Log;
import sync.service.rpc.ISyncCallback;

/**
 * Runs a {@link TelvivikSyncOperation} per account URI on a thread of its own; a second start of a
 * running account joins the running sync.
 */
public class TelvivikSyncManager implements Manager {
    private static final String TAG = "SYNC/MANAGER";

    private final Context mContext;
    private final List<ISyncCallback> mCallbacks;
    private final TransportFactory<HttpTransport> mTransportFactory;
    private final Logger mLogger;
    private final HashMap<String, TelvivikSyncOperation> mRunning = new HashMap<String, TelvivikSyncOperation>();
    private Runnable mNoSharedCallback;

    public TelvivikSyncManager(Context context, List<ISyncCallback> callbacks,
            TransportFactory<HttpTransport> transportFactory, Logger logger) {
        mContext = context;
        mCallbacks = callbacks;
        mTransportFactory = transportFactory;
        mLogger = logger;
    }

    private static String key(Uri accountUri) {
        return accountUri.buildUpon().clearQuery().build().toString();
    }

    @Override
    public List<ISyncCallback> getCallbacks() {
        return mCallbacks;
    }

    @Override
    public synchronized void startSynchronization(final Uri accountUri, boolean notified) {
        final String key = key(accountUri);
        final TelvivikSyncOperation running = mRunning.get(key);
        if (running != null) {
            Log.info(TAG, "Joining the running sync of " + key);
            // The joining start's notified flag is not used; the join is reported through the
            // running sync's listener, which carries the first start's URI.
            running.getListener().onJoined();
            return;
        }
        final BasicOMADSListener listener = new BasicOMADSListener(accountUri, mCallbacks);
        final TelvivikSyncOperation operation = new TelvivikSyncOperation(mContext,
                mTransportFactory.newInstance(), listener, mLogger);
        if (notified) {
            operation.setShowAsNotification(true);
        }
        // The key goes into the map before the thread starts, under the lock, so a start arriving
        // right after joins instead of starting a second sync.
        mRunning.put(key, operation);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    operation.run();
                } finally {
                    // Removing the key in finally keeps an operation that throws from leaving the
                    // account marked as running, which would turn every later start into a join.
                    finished(key);
                }
            }
        }, "sync " + key).start();
    }

    /**
     * Shares the lock with startSynchronization, so a removal and a new start never interleave;
     * the kept callback runs once and is then cleared.
     */
    private synchronized void finished(String key) {
        mRunning.remove(key);
        if (mRunning.isEmpty() && mNoSharedCallback != null) {
            mNoSharedCallback.run();
            mNoSharedCallback = null;
        }
    }

    @Override
    public synchronized void stopSynchronization(Uri accountUri) {
        final TelvivikSyncOperation running = mRunning.get(key(accountUri));
        if (running != null) {
            // cancel only sets a flag; the entry stays until the thread ends, so isRunning stays
            // true until then.
            running.cancel();
        }
    }

    @Override
    public synchronized boolean isRunning(Uri accountUri) {
        return mRunning.containsKey(key(accountUri));
    }

    @Override
    public synchronized void setNotified(Uri accountUri) {
        final TelvivikSyncOperation running = mRunning.get(key(accountUri));
        if (running != null) {
            running.setShowAsNotification(true);
        }
    }

    @Override
    public synchronized void onDestroy(Runnable noSharedCallback) {
        if (mRunning.isEmpty()) {
            if (noSharedCallback != null) {
                noSharedCallback.run();
            }
        } else {
            // A later onDestroy call replaces a callback that is still waiting.
            mNoSharedCallback = noSharedCallback;
        }
    }
}
