package app

import android.content.Intent
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.WindowManager

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

import app.ui.composable.lookupRequiredPermissions

import no.telenor.sync.R

/**
 * Caller id during a call (J13): the phone's call-state broadcast reaches the app's receiver, which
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

        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4791234567"))
        repeat(10) { AppStart.settle(controller, 5) }

        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        val overlay = windows.views.flatMap { AppStart.textsOf(it) }
        assertTrue(overlay.toString(), overlay.any { "Kari" in it })
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
