/*
 * Saves the given email, which may be null, to the connect settings store, suspending until the
 * store's setter returns.
 */
package app.usecase

import javax.inject.Inject
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore

class StoreEmailUseCase @Inject constructor(private val connectSettingsStore: ConnectSettingsStore) {
    suspend fun execute(email: String?) {
        connectSettingsStore.setEmail(email)
    }
}
