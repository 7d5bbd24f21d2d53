package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schedules the maintenance worker for the system and library events that the maintenance
 * receiver listens to. Each event has its own unique work name, so a repeated event replaces its
 * pending work instead of queuing another run.
 */
public class MaintenanceWorkScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MaintenanceWorkScheduler.class);

    private static final String UNIQUE_NAME_PREFIX = "maintenance-";

    private final Context context;

    public MaintenanceWorkScheduler(final Context context) {
        this.context = context;
    }

    public Operation scheduleBootCompletedMaintenanceWork() {
        return schedule(MaintenanceWorker.TYPE_BOOT_COMPLETED, false);
    }

    public Operation scheduleApplicationCreatedMaintenanceWork() {
        return schedule(MaintenanceWorker.TYPE_APPLICATION_CREATED, false);
    }

    /**
     * After an update the device and the sync url are sent to the server, so this run waits for
     * a network connection.
     */
    public Operation schedulePackageReplacedMaintenanceWork() {
        return schedule(MaintenanceWorker.TYPE_PACKAGE_REPLACED, true);
    }

    public Operation schedulePackageRemovedMaintenanceWork() {
        return schedule(MaintenanceWorker.TYPE_PACKAGE_REMOVED, false);
    }

    public Operation scheduleRegistryBootstrappedMaintenanceWork() {
        return schedule(MaintenanceWorker.TYPE_REGISTRY_BOOTSTRAPPED, false);
    }

    private Operation schedule(final String maintenanceType, final boolean requiresNetwork) {
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MaintenanceWorker.class)
                .setConstraints(new Constraints(requiresNetwork ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED,
                        false, false, false))
                .setInputData(new Data.Builder()
                        .putString(MaintenanceWorker.KEY_MAINTENANCE_TYPE, maintenanceType)
                        .build())
                .build();
        final String uniqueName = UNIQUE_NAME_PREFIX + maintenanceType;
        LOGGER.info("Scheduling maintenance work with unique name: {}.", uniqueName);
        return WorkManager.getInstance(context)
                .enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request);
    }
}
