package app

import android.app.Notification
import android.content.Intent
import android.os.PowerManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings

import app.ui.MainActivity
import app.ui.composable.lookupRequiredPermissions

import no.telenor.sync.R

/**
 * Caller id during a call: the phone's call-state broadcast reaches the app's receiver, which
 * starts the overlay service; the service looks the number up at the backend replacement and shows
 * the caller over the call, reports how the call ended and keeps the caller in the history.
 */
@RunWith(RobolectricTestRunner::class)
// The lookup history draws vector icons, which need real bitmaps.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class])
class CallerIdTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anIncomingCallShowsTheCallerThatTheLookupFinds() {
        val controller = signedInWithCallerIdAllowed()
        val overlay = AppStart.call(controller, "+4791234567")
        assertTrue(overlay.toString(), overlay.any { "Kari" in it })
        // The call has ended: the service has stopped, its overlay and foreground notification are
        // gone, and the lookup's notification of the call stays.
        val left = AppStart.overlay(controller) + AppStart.notifications().map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
        assertEquals(listOf("Incoming call: Kari Nordmann"), left)
    }

    @Test
    fun aCallThatEndsWhileItsLookupRunsIsStillReportedAsDeclined() {
        val controller = signedInWithCallerIdAllowed()
        synchronized(backend.store) { backend.store.callStatuses.clear() }

        // The phone rings and stops ringing before the lookup has answered.
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4791234567"))
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE))
        repeat(10) { AppStart.settle(controller, 5) }

        val statuses = synchronized(backend.store) { backend.store.callStatuses.map { it.path("body").path("type").asText() } }
        assertEquals(listOf("declined"), statuses)
        assertEquals(listOf<String>(), AppStart.overlay(controller))
    }

    @Test
    fun aCallersEntryInTheHistoryIsDeletedBySwipingItToTheLeft() {
        val controller = signedInWithCallerIdAllowed()
        AppStart.call(controller, "+4791234567")
        val activity = controller.get()
        assertTrue(AppStart.tap(activity, app.getString(R.string.lookup_navigation_title)))
        repeat(3) { AppStart.settle(controller) }
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).any { "Kari" in it })

        // A finger drags the entry slowly over most of the screen to the left, holds still, and
        // lifts.
        val root = AppStart.views(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()
        val item = AppStart.nodes(root).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { "Kari" in it.text } }
        val width = root.view.width.toFloat()
        val start = SystemClock.uptimeMillis()
        val touch = { action: Int, x: Float, time: Long ->
            MotionEvent.obtain(start, start + time, action, x, item.boundsInRoot.center.y, 0).let { root.view.dispatchTouchEvent(it) }
        }
        touch(MotionEvent.ACTION_DOWN, width * 0.9f, 0)
        (1..20).forEach { touch(MotionEvent.ACTION_MOVE, width * (0.9f - 0.04f * it), 50L * it) }
        touch(MotionEvent.ACTION_MOVE, width * 0.1f, 1300)
        touch(MotionEvent.ACTION_UP, width * 0.1f, 1400)
        repeat(3) { AppStart.settle(controller) }

        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).contains(app.getString(R.string.lookup_history_empty_list_message)))
    }

    /**
     * Signed in with premium, and what the user allowed in the system settings: drawing over other
     * apps, the permissions that caller id needs and no battery optimization for the app.
     */
    private fun signedInWithCallerIdAllowed(): ActivityController<MainActivity> {
        SignInTest.grantPremium()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(controller)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(*lookupRequiredPermissions.toTypedArray())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        return controller
    }

    companion object {
        private val backend get() = AppStart.backend!!

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
