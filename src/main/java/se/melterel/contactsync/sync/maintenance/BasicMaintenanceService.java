package se.melterel.contactsync.sync.maintenance;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The older library's maintenance service: started with the action of the system broadcast it
 * handles, it runs the matching hook and stops. Subclasses add the app's own maintenance.
 */
public class BasicMaintenanceService extends Service {

    private static final Logger LOGGER = LoggerFactory.getLogger(BasicMaintenanceService.class);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        LOGGER.debug("Maintenance for {}.", action);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            onPackageUpdated();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Runs after the app has been updated to a new version.
     */
    protected void onPackageUpdated() {
        LOGGER.info("Package updated.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
