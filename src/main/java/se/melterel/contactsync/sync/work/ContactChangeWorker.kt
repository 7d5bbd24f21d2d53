/*
 * Background job that runs on Dispatchers.IO and checks for local and server contact changes, but
 * only while the stored user is logged in. A logged-out user ends the run as failure without
 * checking anything.
 */
package se.melterel.contactsync.sync.work

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.Logger

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.usecase.CheckContactChangesUseCase

class ContactChangeWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val syncSettingsDataStore: SyncSettingsDataStore,
    private val checkContactChangesUseCase: CheckContactChangesUseCase,
) : CoroutineWorker(context, workerParams), LogFacade {
    override suspend fun doWork(): Result =
        withContext(Dispatchers.IO) {
            logger.info("Contact change worker start working...")
            // blockingFirst blocks this IO thread until the settings stream emits its first value.
            if (syncSettingsDataStore.mobicalUser.blockingFirst().isLoggedOut) {
                logger.info("User is not logged in. Will mark contact change worker result as failure.")
                Result.failure()
            } else {
                logger.info("User is logged in. Worker will check for local/server contact changes")
                // Success is reported only after execute returns without throwing.
                checkContactChangesUseCase.execute()
                Result.success()
            }
        }

    override val logger: Logger
        get() = super<LogFacade>.logger
}
