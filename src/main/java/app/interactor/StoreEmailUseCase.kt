/*
 * Saves an email by passing it straight to the connect settings store and returns nothing.
 */
package app.interactor

import javax.inject.Inject

import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore

class StoreEmailUseCase @Inject constructor(private val connectSettingsStore: ConnectSettingsStore) {
    suspend fun execute(email: String) {
        connectSettingsStore.setEmail(email)
    }
}
