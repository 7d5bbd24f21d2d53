package app

import android.accounts.AccountManager

import app.ui.MainActivity

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Sign-in to the home screen, from the start, against the backend replacement: the user
 * taps "Log in" and accepts the terms, the sign-in stand-in hands the app a signed-in user, and the
 * app's own classes create the backend user's device, read its sync settings and add the Android
 * account, then open the home route.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class SignInTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The backend replacement serves the whole class: each test sees its own requests only. */
    @Before
    fun forgetRequests() = synchronized(backend.store) { backend.store.requests.clear() }

    private fun accounts() = AccountManager.get(app).getAccountsByType(app.packageName).toList()

    private fun deviceRequests() = synchronized(backend.store) { backend.store.requests.filter { "/devices/" in it } }

    @Test
    fun acceptingTheTermsSignsInAndOpensHome() {
        val controller = signIn(R.string.app_terms_agree_button)
        val activity = controller.get()

        assertTrue(deviceRequests().any { it.startsWith("PUT") })
        assertTrue(deviceRequests().any { it.startsWith("GET") && "/settings " in it })
        assertEquals(1, accounts().size)
        // The first signed-in start offers Se hvem to the operator's user, who holds no right yet, at
        // the SMS price of the remote config; declined, home opens, whose news card shows the
        // backend's news.
        assertTrue(AppStart.texts(activity).toString(),
            AppStart.texts(activity).contains(app.getString(R.string.subscription_wizard_pre_activate_premium_purchase_text, "49")))
        pastOffer(controller)
        val news = synchronized(backend.store) { backend.store.news.map { it.path("title").asText() } }
        assertTrue(AppStart.texts(activity).containsAll(news.take(1)))
    }

    @Test
    fun decliningTheTermsStaysSignedOut() {
        val activity = signIn(R.string.app_terms_decline_button).get()

        assertTrue(AppStart.texts(activity).contains(app.getString(R.string.login_button_text)))
        assertEquals(emptyList<String>(), deviceRequests())
        assertEquals(emptyList<Any>(), accounts())
    }

    companion object {
        private val backend get() = AppStart.backend!!

        /** Launches the app, taps "Log in" and answers the terms with the button [termsAnswer]. */
        fun signIn(termsAnswer: Int): ActivityController<MainActivity> {
            val app = RuntimeEnvironment.getApplication()
            val controller = Robolectric.buildActivity(MainActivity::class.java, AppStart.launchIntent(null, null)).setup()
            AppStart.settle(controller)
            assertTrue(AppStart.texts(controller.get()).toString(), AppStart.tap(controller.get(), app.getString(R.string.login_button_text)))
            AppStart.settle(controller)
            assertTrue(AppStart.tap(controller.get(), app.getString(termsAnswer)))
            AppStart.settle(controller)
            return controller
        }

        /**
         * Gives the user premium at the backend replacement (the right that the operator's backend
         * reports), before the sign-in: test code is the only place that grants one.
         */
        fun grantPremium(user: String = "local-user") = synchronized(backend.store) {
            backend.store.user(user).withObject("/subscription").putArray("rights").add("caller-id-free")
        }

        /** Declines the Se hvem offer of the first signed-in start (system Back), to home. */
        fun pastOffer(controller: ActivityController<MainActivity>) {
            controller.get().onBackPressedDispatcher.onBackPressed()
            AppStart.settle(controller)
        }

        /** Taps through the caller-id wizard of a premium user's first signed-in start, to home. */
        fun throughWizard(controller: ActivityController<MainActivity>) = listOf(
            R.string.subscription_wizard_activate_success_greeting_button_text,
            R.string.subscription_wizard_activate_success_button_step_text,
            R.string.subscription_wizard_activate_success_button_step_text,
            R.string.subscription_wizard_activate_success_button_status_text,
        ).forEach {
            assertTrue(AppStart.tap(controller.get(), RuntimeEnvironment.getApplication().getString(it)))
            AppStart.settle(controller)
        }

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
