package sync.service;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

/**
 * Application base of the older sync client: it provides the {@link SyncResources} and the wake
 * lock that a broadcast receiver holds while the service it starts takes over the work.
 */
public abstract class SyncApplication extends Application {
    private static PowerManager.WakeLock sReceiverLock;

    public abstract SyncResources getSyncResources();

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (SyncApplication.class) {
            if (sReceiverLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                sReceiverLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sync:receiver");
            }
        }
    }

    /** The resources of the context's application, which must be a {@link SyncApplication}. */
    public static SyncResources getSyncResources(Context context) {
        return ((SyncApplication) context.getApplicationContext()).getSyncResources();
    }

    /** The reference-counted receiver lock, made when the application is created. */
    public static synchronized PowerManager.WakeLock getReceiverLock() {
        return sReceiverLock;
    }
}
