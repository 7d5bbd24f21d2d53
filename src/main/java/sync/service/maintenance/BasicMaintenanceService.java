package sync.service.maintenance;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.service.SyncApplication;
import sync.service.log.Log;

/**
 * The maintenance service that {@link BasicMaintenanceReceiver} hands its broadcasts to: after a
 * boot it reschedules the repeating syncs, after an update of the app it calls
 * {@link #onPackageUpdated()}; then it releases the receiver lock that the receiver took.
 */
public class BasicMaintenanceService extends Service {
    private static final String TAG = "SYNCML/MAINTENANCE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            final String action = (intent == null) ? null : intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                new RepeatingSynchronizationManager(this).rescheduleAll();
            } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                onPackageUpdated();
            } else {
                Log.debug(TAG, "Nothing to do for " + action);
            }
        } finally {
            if (SyncApplication.getReceiverLock() != null && SyncApplication.getReceiverLock().isHeld()) {
                Log.info("SYNC", "[L] Release (BasicMaintenanceService)");
                SyncApplication.getReceiverLock().release();
            }
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Called after an update of the app; the repeating syncs are set again. */
    protected void onPackageUpdated() {
        new RepeatingSynchronizationManager(this).rescheduleAll();
    }
}
