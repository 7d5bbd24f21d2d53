/*
 * Builds MaintenanceWorker instances with the two maintenance services it was given, because
 * WorkManager's default reflective creation passes only a context and the worker parameters. It
 * must be registered in WorkManager's configuration to be used. Every worker it creates shares the
 * same two service instances.
 */
package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import se.melterel.contactsync.sync.maintenance.PackageReplacedMaintanenceService;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public class MaintenanceWorkerFactory extends WorkerFactory {
    private final SyncLibraryMaintenance syncLibraryMaintenance;
    private final PackageReplacedMaintanenceService packageReplacedMaintanenceService;

    public MaintenanceWorkerFactory(final SyncLibraryMaintenance syncLibraryMaintenance,
                                    final PackageReplacedMaintanenceService packageReplacedMaintanenceService) {
        this.syncLibraryMaintenance = syncLibraryMaintenance;
        this.packageReplacedMaintanenceService = packageReplacedMaintanenceService;
    }

    @Override
    public ListenableWorker createWorker(
            @NonNull final Context appContext,
            @NonNull final String workerClassName,
            @NonNull final WorkerParameters workerParameters) {
        // WorkManager passes the fully qualified worker class name stored with the request.
        if (MaintenanceWorker.class.getName().equals(workerClassName)) {
            // Each call returns a new worker, because WorkManager needs a fresh instance for every
            // run.
            return new MaintenanceWorker(appContext, workerParameters, syncLibraryMaintenance, packageReplacedMaintanenceService);
        }
        // Null hands other worker classes to the next factory or to WorkManager's default.
        return null;
    }
}
