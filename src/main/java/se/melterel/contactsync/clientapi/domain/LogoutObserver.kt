package se.melterel.contactsync.clientapi.domain

import androidx.lifecycle.Lifecycle

import java.lang.ref.WeakReference

import se.melterel.contactsync.clientapi.presenter.LogoutContext
import se.melterel.contactsync.clientapi.view.LogoutView
import se.melterel.contactsync.log.LogFacade

/**
 * Shows the user what a finished logout means, depending on whether the app's screen is in
 * front. The app says which screen by [setLifecycle]; only a weak reference to its lifecycle is
 * kept, so the observer never holds a finished activity.
 */
abstract class LogoutObserver : LogoutView, LogFacade {

    private var lifecycleReference: WeakReference<Lifecycle>? = null

    fun setLifecycle(lifecycle: Lifecycle) {
        lifecycleReference = WeakReference(lifecycle)
    }

    /**
     * With the screen in front the user goes straight back to sign-in. Otherwise a logout the
     * user asked for closes the app's screens, and any other logout is announced by a
     * notification.
     */
    override fun showLogout(logoutContext: LogoutContext) {
        when {
            isInForeground() -> {
                logger.info("Logged out ({}) in foreground, show sign-in", logoutContext)
                showReverifyPassword()
            }

            logoutContext == LogoutContext.USER_INITIATED -> {
                logger.info("Logged out by user in background, close activities")
                closeActivities()
            }

            else -> {
                logger.info("Logged out ({}) in background, notify", logoutContext)
                notifyAuthNeeded()
            }
        }
    }

    /**
     * Closes every screen of the app.
     */
    abstract fun closeActivities()

    /**
     * Opens the app's start screen, where the user signs in again.
     */
    abstract fun showReverifyPassword()

    /**
     * Tells the user, outside the app, that signing in is needed.
     */
    abstract fun notifyAuthNeeded()

    private fun isInForeground(): Boolean =
        lifecycleReference?.get()?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
}
