/*
 * Runs client-specific upkeep when the app package is updated, then returns whatever the shared
 * base maintenance returns. For a logged-in user it refreshes the stored email in the background.
 * When caller ID is not activated, it cancels the subscription check worker.
 */
package se.melterel.contactsync.customization

import app.job.jobs.SubscriptionCheckWorkerScheduler
import app.usecase.GetEmailUseCase
import app.usecase.StoreEmailUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.firebase.RegisterDeviceInteractor
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.repository.MobicalRepository
import se.melterel.contactsync.sync.maintenance.BasicPackageReplacedMaintanenceService
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor

class ClientMaintenance(
    mobicalRepository: MobicalRepository,
    registerDeviceInteractor: RegisterDeviceInteractor,
    private val syncSettingsDataStore: SyncSettingsDataStore,
    private val accountManagerService: AccountManagerService,
    private val mCallerIDSettingsInteractor: CallerIDSettingsInteractor,
    private val mSubscriptionCheckWorkerScheduler: SubscriptionCheckWorkerScheduler,

    private val getEmailUseCase: GetEmailUseCase,
    private val storeEmailUseCase: StoreEmailUseCase

) : BasicPackageReplacedMaintanenceService(
    mobicalRepository,
    registerDeviceInteractor,
    syncSettingsDataStore,
    accountManagerService
), LogFacade {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so refreshes on later
     * updates can still start. The IO dispatcher keeps the network fetch off the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onPackageUpdated(): Boolean {
        logger.info("ClientMaintenance: onPackageUpdated triggered.")

        // blockingFirst holds the calling thread until the data store emits its first user value.
        val user = syncSettingsDataStore.getMobicalUser().blockingFirst()

        if (user.isLoggedIn) {
            logger.debug("Found default account, attempting to refresh email.")
            // The launch is not awaited, so the email may be stored after this method and the base
            // maintenance have already returned.
            scope.launch {
                val result = getEmailUseCase.execute()

                if (result.isSuccess) {
                    val latestEmail = result.getOrThrow()
                    logger.info("Successfully fetched email on package update: $latestEmail")
                    // Only a successful fetch overwrites the stored email. On failure the previous
                    // value stays and a warning is logged.
                    storeEmailUseCase.execute(latestEmail)
                }

                result.onFailure { error ->
                    logger.warn("Failed to fetch email on package update: ${error.message}")
                }
            }
        }

        if (!mCallerIDSettingsInteractor.isActivated) {
            mSubscriptionCheckWorkerScheduler.descheduleSubscriptionCheckWorker()
        }

        return super.onPackageUpdated()
    }
}
