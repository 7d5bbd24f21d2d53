package sync.service;

import android.net.Uri;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sync.service.log.Log;
import sync.service.rpc.ISyncCallback;

/**
 * Listener of the sync of one account URI: passes each event on to the service's registered
 * {@link ISyncCallback}s, and errors also to the {@link OMADSErrorListener}s.
 */
public class BasicOMADSListener {
    private static final String TAG = "SYNC/LISTENER";

    /** Told of the OMA DS errors of a sync (status codes of the SyncML packages, network errors). */
    public interface OMADSErrorListener {
        void onError(Uri uri, int errorLevel, int errorCode, long id);
    }

    private final Uri mUri;
    private final List<ISyncCallback> mCallbacks;
    private final List<OMADSErrorListener> mErrorListeners = new CopyOnWriteArrayList<OMADSErrorListener>();

    public BasicOMADSListener(Uri uri, List<ISyncCallback> callbacks) {
        mUri = uri;
        mCallbacks = callbacks;
    }

    public Uri getUri() {
        return mUri;
    }

    public void addErrorListener(OMADSErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void onJoined() {
        for (ISyncCallback callback : mCallbacks) {
            try {
                callback.onSynchronizationJoined(mUri.toString());
            } catch (RemoteException e) {
                Log.warn(TAG, "Callback failed", e);
            }
        }
    }

    public void onError(int errorLevel, int errorCode, long id) {
        for (OMADSErrorListener listener : mErrorListeners) {
            listener.onError(mUri, errorLevel, errorCode, id);
        }
        for (ISyncCallback callback : mCallbacks) {
            try {
                callback.onError(mUri.toString(), errorLevel, errorCode, id);
            } catch (RemoteException e) {
                Log.warn(TAG, "Callback failed", e);
            }
        }
    }

    public void onExited(boolean successful) {
        for (ISyncCallback callback : mCallbacks) {
            try {
                callback.onSynchronizationExited(mUri.toString(), successful);
            } catch (RemoteException e) {
                Log.warn(TAG, "Callback failed", e);
            }
        }
    }
}
