package se.melterel.contactsync.clientapi.usecase

import se.melterel.contactsync.clientapi.presenter.LogoutContext

/**
 * Ends the user's session and clears the local account state.
 */
interface LogoutInteractor {

    suspend fun logout(logoutContext: LogoutContext)
}
