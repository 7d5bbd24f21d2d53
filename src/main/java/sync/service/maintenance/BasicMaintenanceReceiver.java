package sync.service.maintenance;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sync.service.SyncApplication;
import sync.service.SyncResources;
import sync.service.log.Log;
import sync.service.utils.PermissionManager;

/**
 * A {@code android.content.BroadcastReceiver} that acquires the
 * {@link SyncApplication#getReceiverLock()} before handling the received intent. If a maintenance
 * service is configured, the intent is passed on to that service.
 * <p>
 * If the current maintenance service is not set, then this class handles the intent itself; only
 * {@code android.intent.action.BOOT_COMPLETED} is supported, which reschedules the repeating
 * synchronizations.
 */
public class BasicMaintenanceReceiver extends BroadcastReceiver {
    private static final String TAG = "SYNCML/MAINTENANCE";

    private static final String[] REQUIRED_PERMISSIONS = new String[] {
        "android.permission.READ_CONTACTS",
        "android.permission.WRITE_CONTACTS",
        "android.permission.READ_PHONE_STATE",
        "android.permission.AUTHENTICATE_ACCOUNTS",
        "android.permission.MANAGE_ACCOUNTS"
    }; 

    public BasicMaintenanceReceiver() {}
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // If any listed permission is missing, the intent is dropped without taking the receiver
        // lock or starting any service.
        if(PermissionManager.isGranted(context, REQUIRED_PERMISSIONS)) {
            final SyncResources resources = SyncApplication.getSyncResources(context);
            Log.info("SYNC", "[L] Acquire (BasicMaintenanceReceiver)");
            // The lock is released here when no maintenance service is configured or the service
            // cannot be started; when the service is started, it stays held after onReceive returns.
            SyncApplication.getReceiverLock().acquire();
            // Start maintenance service.
            Class<? extends Service> maintenance = resources.getMaintenanceService();
            if(maintenance == null) {
                try {
                    onStaticInitialization(context, intent);
                } finally {
                    Log.info("SYNC", "[L] Release (BasicMaintenanceReceiver)");
                    SyncApplication.getReceiverLock().release();
                }
            } else {
                // Copies the received intent so the service gets the same action, data and extras;
                // setClass turns it into an explicit intent.
                boolean started = false;
                try {
                    Intent serviceIntent = new Intent(intent);
                    serviceIntent.setClass(context, resources.getMaintenanceService());
                    // A null result is only logged; the broadcast is not retried.
                    if(context.startService(serviceIntent) == null) {
                        Log.warn(TAG, "Unable to start service, intent=" + serviceIntent);
                    } else {
                        started = true;
                    }
                } finally {
                    if(!started) {
                        Log.info("SYNC", "[L] Release (BasicMaintenanceReceiver)");
                        SyncApplication.getReceiverLock().release();
                    }
                }
            }
        }
    }
    
    /**
     * This method is called when the current maintenance service is NULL and the
     * {@link BasicMaintenanceReceiver} receives an intent. At this point in time the only
     * action that is supported is ACTION_BOOT_COMPLETED - the code will reschedule any previously
     * setup repeating synchronizations.
     * 
     * @param context The applications context. Cannot be NULL.
     * @param intent The intent that was received. May be NULL.
     */
    public void onStaticInitialization(Context context, Intent intent) {
        // A null intent yields a null action, which falls through to the unsupported-action
        // warning.
        final String action = (intent == null) ? null : intent.getAction();
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Log.debug(TAG, "Attempting to reschedule all repeating synchronizations, action=" 
                    + action);
            
            RepeatingSynchronizationManager repeatingSyncManager =  
                    new RepeatingSynchronizationManager(context);
            repeatingSyncManager.rescheduleAll();
        } else {
            Log.warn(TAG, "Received unsupported action, " + action + ", when using static " +
                    "initialization this class should only receive " + 
                    Intent.ACTION_BOOT_COMPLETED);
        }
    }
}
