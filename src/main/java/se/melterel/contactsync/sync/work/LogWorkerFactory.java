/*
 * Lets WorkManager build UploadLogWorker with the settings store, repository and log directory
 * given at construction. WorkManager's default creation supplies only a context and parameters,
 * which is not enough for this worker. Requests for any other worker class are declined, so
 * another source can create them.
 */
package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.io.File;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.repository.MobicalRepository;

@SuppressWarnings("PMD.AvoidCatchingGenericException")
public class LogWorkerFactory extends WorkerFactory {
    private final SyncSettingsDataStore syncSettingsDataStore;
    private final MobicalRepository mobicalRepository;
    private final File logDirectory;

    public LogWorkerFactory(final SyncSettingsDataStore syncSettingsDataStore,
                            final MobicalRepository mobicalRepository,
                            final File logDirectory) {
        this.syncSettingsDataStore = syncSettingsDataStore;
        this.mobicalRepository = mobicalRepository;
        this.logDirectory = logDirectory;
    }

    @Override
    public ListenableWorker createWorker(
            @NonNull final Context appContext,
            @NonNull final String workerClassName,
            @NonNull final WorkerParameters workerParameters) {
        // Matching uses the fully qualified class name stored in the work request, taken from the
        // class itself so it follows renames.
        if (UploadLogWorker.class.getName().equals(workerClassName)) {
            return new UploadLogWorker(appContext, workerParameters, syncSettingsDataStore, mobicalRepository, logDirectory);
        }
        // Null tells WorkManager that this factory does not handle the class, so it falls back to
        // its default creation.
        return null;
    }
}
