/*
 * Runs logout in a main-thread coroutine scope and notifies the registered LogoutViews before and
 * after it. logout first reads the current user and stops if that user is not logged in. Otherwise
 * the views get showBeforeLogout, the interactor runs, and the views get showLogout whether or not
 * the interactor threw. destroy clears the views and cancels the scope; a launch made after that
 * does not run its body.
 */
package se.melterel.contactsync.clientapi.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor
import se.melterel.contactsync.clientapi.view.LogoutView
import se.melterel.contactsync.log.LogFacade

class LogoutPresenter(
    private val mLogoutInteractor: LogoutInteractor,
    private val mSettingsDataStore: SyncSettingsDataStore
) : Presenter, LogFacade {
    private val mLogoutViews: MutableList<LogoutView> = ArrayList()
    /**
     * The Main dispatcher means the view callbacks are invoked on the main thread.
     */
    val mScope = CoroutineScope(Dispatchers.Main)

    fun logout(logoutContext: LogoutContext) {
        mScope.launch {
            try {
                // firstOrError takes only the first emitted user and fails on an empty stream.
                // await suspends until that Single completes, and a failure goes to the outer
                // catch.
                val user = mSettingsDataStore.getMobicalUser().firstOrError().await()
                if (!user.isLoggedIn) {
                    logger.debug("trying to logout, but should already be logged out")
                    return@launch
                }
                logger.debug("About to logout from " + logoutContext.name)
                for (logoutView in mLogoutViews) {
                    logoutView.showBeforeLogout(logoutContext)
                }
                try {
                    mLogoutInteractor.logout(logoutContext)
                } catch (e: Exception) {
                    logger.warn("Logout from " + logoutContext.name + " failed: " + e)
                }
                for (logoutView in mLogoutViews) {
                    logoutView.showLogout(logoutContext)
                }
            } catch (e: Exception) {
                // Exceptions from reading the user land here. Interactor exceptions are handled
                // above, so views still receive showLogout.
                logger.warn("Failed to logout, user does not exist")
            }
        }
    }

    fun addLogoutView(logoutView: LogoutView) {
        // A view registered twice is still notified only once per logout.
        if (mLogoutViews.contains(logoutView)) {
            return
        }
        mLogoutViews.add(logoutView)
    }

    fun removeLogoutView(logoutView: LogoutView?) {
        // A null or unregistered view leaves the list unchanged.
        mLogoutViews.remove(logoutView)
    }

    override fun destroy() {
        mLogoutViews.clear()
        mScope.cancel()
    }
}
