/*
 * Logs the user out of contact syncing: it records an analytics event, then clears the remote
 * session, the stored settings and the scheduled sync work in a fixed order. All of this runs as
 * one block handed to the injected KotlinExecutor. The suspending logout call awaits that block's
 * result.
 */
package app.domain

import android.os.Bundle

import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.presenter.LogoutContext
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.repository.DeviceRepository
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor

class LogoutInteractorConnect(
    private val mKotlinExecutor: KotlinExecutor,
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mDeviceRepository: DeviceRepository,
    private val mConnectSettingsStore: ConnectSettingsStore,
    private val mConnectApiManager: ConnectApiManager,
    private val mUpdateAutoSyncInteractor: UpdateAutoSyncInteractor,
    private val mAccountManagerService: AccountManagerService,
    private val contactChangeWorkerScheduler: ContactChangeWorkerScheduler,
    private val mEventTracker: EventTracker,
) : LogoutInteractor {
    /**
     * The steps run in order within a single block, so if one throws, the steps after it are
     * skipped.
     */
    override suspend fun logout(logoutContext: LogoutContext) = mKotlinExecutor.executeAsyncAwait {
        mEventTracker.trackEvent(
            Events.of(EventType.LOGOUT).data(Bundle().apply {
                putString("source", logoutContext.name)
                putString("connectIdType", mConnectApiManager.api.version().name)
            }).build()
        )

        mConnectApiManager.api.logout()
        mConnectSettingsStore.clearTelenorConnectRepository()
        // Setting the logged-out marker comes right after the stored Connect data is cleared. It
        // records that the empty store is the result of a logout.
        mConnectSettingsStore.setWasLoggedOut(true)
        mDeviceRepository.clearDevice()
        mSyncSettingsDataStore.logout()
        // Auto sync is turned off in two places: through the interactor and directly on the
        // account manager service.
        mUpdateAutoSyncInteractor.execute(false)
        mAccountManagerService.setAutoSync(false)
        contactChangeWorkerScheduler.descheduleContactChangeWorker()
    }
}
