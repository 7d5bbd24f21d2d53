/*
 * Builds one TelvivikSyncManager lazily and returns that same instance from every newManager call
 * until onDestroy. The manager gets an HTTP transport factory and the callback list that
 * getCallbacks exposes. onDestroy frees the transport factory and forgets the manager, so the next
 * newManager builds new ones.
 */
package sync.service;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import sync.service.rpc.ISyncCallback;

/**
 * Makes one {@link TelvivikSyncManager} over an {@link HttpTransportFactory} and the list of
 * registered callbacks, and hands it to each service that asks.
 */
public class TelvivikSyncManagerFactory implements Manager.ManagerFactory<TelvivikSyncManager> {
    /**
     * The connect timeout is 30 s, the socket timeout is 60 s and the buffer is 8 KiB.
     */
    private static final int CONNECTION_TIMEOUT_MS = 30 * 1000;
    private static final int SOCKET_TIMEOUT_MS = 60 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;

    private final Context mContext;
    /**
     * Copy-on-write because binder threads register callbacks while sync threads iterate over the
     * list.
     */
    private final List<ISyncCallback> mCallbacks = new CopyOnWriteArrayList<ISyncCallback>();
    private HttpTransportFactory mTransportFactory;
    private TelvivikSyncManager mManager;

    public TelvivikSyncManagerFactory(Context context) {
        // Holds the application context, so the shared factory keeps no service alive.
        mContext = context.getApplicationContext();
    }

    /** The callbacks that the managers' syncs report to. */
    public List<ISyncCallback> getCallbacks() {
        return mCallbacks;
    }

    @Override
    public synchronized TelvivikSyncManager newManager() {
        if (mManager == null) {
            final Logger logger = Logger.getLogger("sync.service");
            mTransportFactory = new HttpTransportFactory(mContext, logger, CONNECTION_TIMEOUT_MS, BUFFER_SIZE,
                    SOCKET_TIMEOUT_MS, true);
            mTransportFactory.setUserAgent(SyncConstants.CLIENT_NAME);
            mManager = new TelvivikSyncManager(mContext, mCallbacks, mTransportFactory, logger);
        }
        return mManager;
    }

    @Override
    public synchronized void onDestroy() {
        if (mTransportFactory != null) {
            mTransportFactory.onDestroy();
            mTransportFactory = null;
        }
        mManager = null;
    }
}
