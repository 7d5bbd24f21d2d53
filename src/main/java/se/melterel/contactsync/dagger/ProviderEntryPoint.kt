/*
 * Declares a Hilt entry point on the singleton component, from which non-injected code obtains the
 * account manager service and auto-sync update interactor.
 */
package se.melterel.contactsync.dagger

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ProviderEntryPoint {
    fun accountManagerService(): AccountManagerService
    fun updateAutoSyncInteractor(): UpdateAutoSyncInteractor
}
