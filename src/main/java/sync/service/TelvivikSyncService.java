/*
 * Lets the shared sync service run only when the contacts read and write permissions and the
 * phone-state permission are granted. onCreate checks them once and stores the answer; with them
 * it runs the base setup, and without them it logs a warning and stops itself. onBind and onStart
 * read the same stored flag, so a service lacking permissions hands out no binder and ignores
 * start commands.
 */
package sync.service;

import android.content.Intent;
import android.os.IBinder;

import se.melterel.keso.sync.transport.HttpTransport;

import sync.service.log.Log;
import sync.service.utils.PermissionManager;

/**
 * Main synchronization service for Telvivik.
 */
public class TelvivikSyncService
    extends AbstractSharedSyncService<BasicOMADSListener, TelvivikSyncOperation, TelvivikSyncManager, HttpTransport, HttpTransportFactory> {
    private static final String TAG = TelvivikSyncService.class.getSimpleName();
    private static final String[] REQUIRED_PERMISSIONS = { "android.permission.READ_CONTACTS",
                                                           "android.permission.WRITE_CONTACTS",
                                                           "android.permission.READ_PHONE_STATE" };
    /**
     * Set only in onCreate, which Android calls before onBind or onStart, so those two always see
     * the checked value.
     */
    private boolean mHasSyncPermissions;

    @Override
    protected Manager.ManagerFactory<TelvivikSyncManager> newManagerFactory() {
        return new TelvivikSyncManagerFactory(this);
    }

    @Override
    protected BasicSyncAdapter<BasicOMADSListener, TelvivikSyncOperation, TelvivikSyncManager> newSyncAdapter() {
        BasicSyncAdapter<BasicOMADSListener, TelvivikSyncOperation, TelvivikSyncManager> result = super.newSyncAdapter();
        // Keeps the base adapter but tells it not to show itself as a notification.
        result.setShowAsNotification(false);
        return result;
    }

    @Override
    public void onCreate() {
        mHasSyncPermissions = hasSyncPermissions();
        if (mHasSyncPermissions) {
            super.onCreate();
        } else {
            Log.warn(TAG, "onCreate() : missing required sync permissions");
            // The base setup was skipped here, which is why onBind and onStart must check the flag
            // before calling up to the base class.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mHasSyncPermissions ? super.onBind(intent) : null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (mHasSyncPermissions) {
            super.onStart(intent, startId);
        }
    }

    private boolean hasSyncPermissions() {
        return PermissionManager.isGranted(this, REQUIRED_PERMISSIONS);
    }
}
