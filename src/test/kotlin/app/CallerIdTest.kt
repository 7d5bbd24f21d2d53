package app

import android.app.Notification
import android.os.PowerManager

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

import app.ui.composable.lookupRequiredPermissions

import no.telenor.sync.R

/**
 * Caller id during a call: the phone's call-state broadcast reaches the app's receiver, which
 * starts the overlay service; the service looks the number up at the backend replacement and shows
 * the caller over the call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class CallerIdTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anIncomingCallShowsTheCallerThatTheLookupFinds() {
        SignInTest.grantPremium()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(controller)
        // What the user allowed in the system settings: drawing over other apps, the permissions
        // that caller id needs and no battery optimization for the app.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(*lookupRequiredPermissions.toTypedArray())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)

        val overlay = AppStart.call(controller, "+4791234567")
        assertTrue(overlay.toString(), overlay.any { "Kari" in it })
        // The call has ended: the service has stopped, its overlay and foreground notification are
        // gone, and the lookup's notification of the call stays.
        val left = AppStart.overlay(controller) + AppStart.notifications().map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
        assertEquals(listOf("Incoming call: Kari Nordmann"), left)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
