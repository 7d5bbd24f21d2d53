/*
 * Lets WorkManager create ContactChangeWorker with the settings store and use case it needs.
 * WorkManager's default reflection-based creation only passes a context and parameters.
 */
package se.melterel.contactsync.sync.work

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.usecase.CheckContactChangesUseCase

class ContactChangeWorkerFactory(
    private val syncSettingsDataStore: SyncSettingsDataStore,
    private val checkContactChangesUseCase: CheckContactChangesUseCase,
) : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? {
        // Matching uses the fully qualified class name. Returning null for any other worker lets
        // WorkManager fall back to its default creation.
        return if (workerClassName == ContactChangeWorker::class.java.name) {
            ContactChangeWorker(
                appContext,
                workerParameters,
                syncSettingsDataStore,
                checkContactChangesUseCase,
            )
        } else {
            null
        }
    }
}
