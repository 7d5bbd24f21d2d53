/*
 * Signs a user in, switches contact auto-sync off and records how many requests the backend
 * replacement has seen, then sends the package-replaced broadcast and drives the UI and queued
 * work to completion. It then checks that auto-sync is back on and that the requests made after
 * the mark include a settings fetch and a device update. The backend is started once for the class
 * and shared by its tests.
 */
package app

import android.accounts.AccountManager
import android.content.ContentResolver
import android.provider.ContactsContract

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Maintenance after an update: the system's MY_PACKAGE_REPLACED reaches the maintenance
 * receiver, whose work, once there is a network, turns auto-sync on again, fetches the sync
 * server's URL and updates the device at the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class MaintenanceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anUpdateTurnsAutoSyncOnAndUpdatesTheDevice() {
        AppStart.hostDevice()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }
        val account = AccountManager.get(app).getAccountsByType(app.packageName).single()
        // Switched off first, so the later check proves the maintenance work turned it on.
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, false)
        // The count before the broadcast; dropping that many later leaves only the requests that
        // came after it, not the sign-in's.
        val before = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.requests.size }

        AppStart.broadcast("MY_PACKAGE_REPLACED")
        AppStart.settle(controller)
        AppStart.runWork(controller)

        assertTrue(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY))
        val requests = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.requests.drop(before) }
        assertTrue(requests.toString(), requests.any { it.matches(Regex("GET .*/users/local-user/devices/[^/]+/settings -> 200")) })
        // "20." takes any status from 200 to 209, such as 204.
        assertTrue(requests.toString(), requests.any { it.matches(Regex("PUT .*/users/local-user/devices/[^/]+ -> 20.")) })
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
