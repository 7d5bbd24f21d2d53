/*
 * Client-side link to the sync service: start resolves the service action to one explicit
 * component, starts it and binds this object, and the platform callbacks then fill or clear the
 * binder fields that every other call checks. onServiceConnected wraps the binder as ISyncService,
 * registers the callback and then tells the listener; onServiceDisconnected tells the listener
 * first and only then drops both references. minimize and cancel pass an account uri to the remote
 * service, and stop unregisters the callback before unbinding, so the service stops sending events
 * before the connection goes.
 */
package sync.manual;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import sync.service.log.Log;
import sync.service.rpc.ISyncCallback;
import sync.service.rpc.ISyncService;

/**
 * Binds to the sync service and registers mSyncCallback once connected. Until onServiceConnected
 * has run, minimize and cancel do nothing, and stop only unbinds.
 */
public class SynchronizationServiceConnection implements ServiceConnection {
    /**
     * Callback for the owner of this connection; onConnected gets the proxy only after the sync
     * callback has been registered, and onDisconnected runs while the old references are still
     * held.
     */
    public interface OnConnectedListener {
        void onConnected(ISyncService service);

        void onDisconnected();
    }

    private Context mContext;

    private ISyncCallback mSyncCallback;

    private OnConnectedListener mListener;
    /**
     * Raw binder kept so alive() can ask whether the remote side still runs, next to the typed
     * proxy below; both stay null until connected and are cleared on disconnect.
     */
    private IBinder mService;
    private ISyncService mSyncService;

    public SynchronizationServiceConnection(Context context, ISyncCallback syncCallback, OnConnectedListener listener) {
        mContext = context;
        mSyncCallback = syncCallback;
        mListener = listener;
    }

    /**
     * A live binder already held gives true without rebinding. Otherwise the bind uses flags 0,
     * which does not create the service, so startService must succeed first for the bind to reach
     * a running instance. False means no match, several matches, a refused start or a refused
     * bind.
     */
    public boolean start() {
        Log.debug("SynchronizationServiceConnection", "start()");
        boolean result = false;
        if (mService != null && mService.isBinderAlive()) {
            result = mService.isBinderAlive();
        }
        else {
            Intent intent = new Intent("no.telenor.sync.ISyncService");
            intent = createExplicitFromImplicitIntent(mContext, intent);
            if (intent != null && mContext.startService(intent) != null)
                result = mContext.bindService(intent, this, 0);
        }
        return result;
    }
    
    /**
     * @param implicitIntent - The original implicit intent
     * @return Explicit Intent created from the implicit original intent
     */
    private Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        // Zero matches and more than one match both lead to null, so start then neither starts nor
        // binds.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);
        
        return explicitIntent;
    }

    /**
     * Unregistering needs a live binder and is skipped otherwise; unbindService throws
     * IllegalArgumentException when this connection is not bound, and swallowing it lets stop run
     * before start or more than once.
     */
    public void stop() {
        if (alive()) {
            try {
                mSyncService.unregisterCallback(mSyncCallback);
            }
            catch (RemoteException ex) {
            }
        }
        try {
            mContext.unbindService(this);
        }
        catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Does nothing unless connected, and a RemoteException from asNotifiedSynchronization is
     * dropped, so the caller gets no sign of failure.
     */
    public void minimize(String accountUri) {
        if (alive()) {
            try {
                mSyncService.asNotifiedSynchronization(accountUri);
            }
            catch (RemoteException ex) {
            }
        }
    }

    /**
     * Same guard and silent RemoteException handling as minimize, calling stopSynchronization for
     * the account uri.
     */
    public void cancel(String accountUri) {
        if (alive()) {
            try {
                mSyncService.stopSynchronization(accountUri);
            }
            catch (RemoteException ex) {
            }
        }
    }

    private boolean alive() {
        return mService != null && mSyncService != null && mService.isBinderAlive();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both fields are set before the listener runs, so alive() already holds for calls the
        // listener makes.
        mService = service;
        mSyncService = ISyncService.Stub.asInterface(service);
        // If registerCallback throws, onConnected is skipped and this connection unbinds.
        try {
            mSyncService.registerCallback(mSyncCallback);
            if (mListener != null) {
                mListener.onConnected(mSyncService);
            }
        }
        catch (RemoteException ignore) {
            mContext.unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (mListener != null) {
            mListener.onDisconnected();
        }
        // Clearing both references makes alive() false, so minimize, cancel and the unregister
        // step in stop do nothing until a new connection arrives.
        mService = null;
        mSyncService = null;
    }
}
