/*
 * Logs the user out through the Connect api and resets local state. logout records a LOGOUT event,
 * calls the api's logout, clears the stored Connect settings and the device, logs out the sync
 * settings and turns auto sync off, all as one block passed to the executor.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain

import android.os.Bundle

import androidx.annotation.WorkerThread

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
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor

/**
 * Specific implementation of logout for using the Connect api
 */
class LogoutInteractorConnect(private val mKotlinExecutor: KotlinExecutor,
                              private val mSyncSettingsDataStore: SyncSettingsDataStore,
                              private val mDeviceRepository: DeviceRepository,
                              private val mConnectSettingsStore: ConnectSettingsStore,
                              private val mConnectApiManager: ConnectApiManager,
                              private val mUpdateAutoSyncInteractor: UpdateAutoSyncInteractor,
                              private val mAccountManagerService: AccountManagerService,
                              private val mEventTracker: EventTracker
) : LogoutInteractor {
    @WorkerThread
    override suspend fun logout(logoutContext: LogoutContext) {
        // The steps in this block run in the order written, so if one step throws, the steps after
        // it do not run.
        mKotlinExecutor.executeAsyncAwait {
            mEventTracker.trackEvent(
                Events.of(EventType.LOGOUT)
                    .data(Bundle().apply {
                        putString("source", logoutContext.name)
                        // This is read before api.logout() runs below, so the event carries the id
                        // type in use at the moment of logout.
                        putString("connectIdType", mConnectApiManager.api.version().name)
                    })
                    .build()
            )
            mConnectApiManager.api.logout()
            mConnectSettingsStore.clearTelenorConnectRepository()
            // This is written after clearTelenorConnectRepository, so the flag is the last change
            // made to the store in this sequence.
            mConnectSettingsStore.wasLoggedOut = true
            mDeviceRepository.clearDevice()
            mSyncSettingsDataStore.logout()
            // Auto sync is switched off twice, once through the interactor and once directly on
            // the account.
            mUpdateAutoSyncInteractor.execute(false)
            mAccountManagerService.setAutoSync(false)
        }
    }
}
