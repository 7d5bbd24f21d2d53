package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.maintenance.PackageReplacedMaintanenceService;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

/**
 * Runs the library maintenance for one event, named by {@link #KEY_MAINTENANCE_TYPE} in the input
 * data. Every event makes sure ungrouped contacts of the sync account are visible; an app update
 * also runs the package-replaced work.
 */
public class MaintenanceWorker extends Worker {

    private static final Logger LOGGER = LoggerFactory.getLogger(MaintenanceWorker.class);

    static final String KEY_MAINTENANCE_TYPE = "maintenance-type";
    static final String TYPE_BOOT_COMPLETED = "boot-completed";
    static final String TYPE_APPLICATION_CREATED = "application-created";
    static final String TYPE_PACKAGE_REPLACED = "package-replaced";
    static final String TYPE_PACKAGE_REMOVED = "package-removed";
    static final String TYPE_REGISTRY_BOOTSTRAPPED = "registry-bootstrapped";

    private final SyncLibraryMaintenance syncLibraryMaintenance;
    private final PackageReplacedMaintanenceService packageReplacedMaintanenceService;

    public MaintenanceWorker(@NonNull final Context context,
                             @NonNull final WorkerParameters workerParams,
                             final SyncLibraryMaintenance syncLibraryMaintenance,
                             final PackageReplacedMaintanenceService packageReplacedMaintanenceService) {
        super(context, workerParams);
        this.syncLibraryMaintenance = syncLibraryMaintenance;
        this.packageReplacedMaintanenceService = packageReplacedMaintanenceService;
    }

    @NonNull
    @Override
    public Result doWork() {
        final String maintenanceType = getInputData().getString(KEY_MAINTENANCE_TYPE);
        LOGGER.info("Running maintenance work of type: {}.", maintenanceType);

        if (TYPE_PACKAGE_REMOVED.equals(maintenanceType)) {
            // Nothing of this package is left to maintain.
            return Result.success();
        }

        syncLibraryMaintenance.setGroupedVisible();

        if (TYPE_PACKAGE_REPLACED.equals(maintenanceType)) {
            final boolean updated = packageReplacedMaintanenceService.onPackageUpdated();
            LOGGER.info("Package replaced maintenance done, successful: {}.", updated);
            // A failed update is not retried: the next app start or update runs the work again.
            return updated ? Result.success() : Result.failure();
        }
        return Result.success();
    }
}
