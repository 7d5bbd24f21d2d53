package app

import android.app.Notification
import android.content.Intent

import androidx.work.ListenableWorker

import app.job.jobs.SubscriptionCheckWorker
import app.ui.MainActivity

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Premium against the backend replacement, whose users hold no right unless a test gives
 * one: the operator's user buys Se hvem by SMS, which the backend never confirms; the weekly check
 * keeps a held right and deactivates a lost one.
 */
@RunWith(RobolectricTestRunner::class)
// The search tab draws vector icons, which need real bitmaps.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class])
class SubscriptionTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun tap(controller: ActivityController<MainActivity>, text: String) {
        assertTrue(AppStart.texts(controller.get()).toString(), AppStart.tap(controller.get(), text))
        AppStart.settle(controller)
    }

    /** The user holds no right, whatever another test of the class gave. */
    @Before
    fun unpaid() {
        synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.user("local-user").withObject("/subscription").putArray("rights") }
    }

    private fun statusChecks() = synchronized(AppStart.backend!!.store) {
        AppStart.backend!!.store.requests.count { it.startsWith("GET") && "/status " in it }
    }

    @Test
    fun theSmsPurchaseOpensTheMessagingAppAndEndsUnpaidWhenTheBackendConfirmsNone() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        tap(controller, app.getString(R.string.subscription_wizard_pre_activate_premium_purchase_button_text))
        assertTrue(AppStart.tick(controller.get()))
        AppStart.settle(controller)
        val checksBefore = statusChecks()
        tap(controller, app.getString(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_button_text))

        val sms = AppStart.startedElsewhere.last()
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:" + app.getString(R.string.subscription_order_sms_recipient), sms.dataString)
        assertEquals(app.getString(R.string.subscription_order_sms_text), sms.getStringExtra("sms_body"))

        // The backend is asked until the poll gives up; then the flow says to check back later.
        AppStart.wait(90)
        AppStart.settle(controller)
        assertTrue(statusChecks() - checksBefore >= 6)
        assertTrue(AppStart.texts(controller.get()).toString(),
            app.getString(R.string.subscription_check_back_later) in AppStart.texts(controller.get()))
        tap(controller, app.getString(R.string.alert_dialog_ok))

        // Still without premium: the search tab offers Se hvem, whose button opens the offer again.
        tap(controller, app.getString(R.string.lookup_navigation_title))
        tap(controller, app.getString(R.string.no_premium_button_text))
        assertTrue(AppStart.texts(controller.get()).toString(), AppStart.texts(controller.get())
            .contains(app.getString(R.string.subscription_wizard_pre_activate_premium_purchase_text, "49")))
    }

    @Test
    fun theWeeklyCheckKeepsAHeldRightAndDeactivatesALostOne() {
        SignInTest.grantPremium()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(controller)
        val goodbye = app.getString(R.string.subscription_goodbye_sku_title)
        fun titles() = AppStart.notifications().map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }

        assertEquals(ListenableWorker.Result.success(), AppStart.runWorker(SubscriptionCheckWorker::class.java, controller))
        assertFalse(titles().toString(), goodbye in titles())

        unpaid()
        assertEquals(ListenableWorker.Result.success(), AppStart.runWorker(SubscriptionCheckWorker::class.java, controller))
        assertTrue(titles().toString(), goodbye in titles())
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
