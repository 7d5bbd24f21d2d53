package se.melterel.contactsync.clientapi.view

import se.melterel.contactsync.clientapi.presenter.LogoutContext

/**
 * Told by the logout presenter before and after a logout.
 */
interface LogoutView {

    fun showBeforeLogout(logoutContext: LogoutContext)

    fun showLogout(logoutContext: LogoutContext)
}
