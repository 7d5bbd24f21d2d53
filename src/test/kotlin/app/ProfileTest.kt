package app

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView

import app.ui.MainActivity

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Profile and settings entries: each opens its screen; logging out, or an account
 * deletion that the web flow reports as done, returns to the sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class ProfileTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun home() = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }

    private fun open(controller: ActivityController<MainActivity>, route: String) {
        controller.newIntent(AppStart.launchIntent(route, null))
        AppStart.settle(controller)
    }

    /** Taps the entry [entry], checks that the screen shows one of [shown], and goes back. */
    private fun entryShows(controller: ActivityController<MainActivity>, entry: Int, vararg shown: Int) {
        assertTrue(app.getString(entry), AppStart.tap(controller.get(), app.getString(entry)))
        AppStart.settle(controller)
        val texts = AppStart.texts(controller.get())
        assertTrue(texts.toString(), shown.any { app.getString(it) in texts })
        controller.get().onBackPressedDispatcher.onBackPressed()
        AppStart.settle(controller)
    }

    @Test
    fun theProfileAndSettingsEntriesOpenTheirScreens() {
        val controller = home()
        open(controller, "profile")
        entryShows(controller, R.string.profile_card_tell_friend, R.string.tell_friend_button)
        open(controller, "settings")
        entryShows(controller, R.string.settings_card_about, R.string.app_terms_of_service_title)
        entryShows(controller, R.string.settings_card_reservation, R.string.reservation_button)
        entryShows(controller, R.string.settings_card_background_active,
            R.string.settings_background_active_activate_info_text, R.string.settings_background_active_ok_info_text)
        entryShows(controller, R.string.settings_card_hibernation,
            R.string.settings_hibernation_activate_info_text, R.string.settings_hibernation_ok_info_text)
        // Its settings card reads as its section's header does, so it opens by its deep link here.
        open(controller, "lookup_activation")
        assertTrue(AppStart.texts(controller.get()).contains(app.getString(R.string.settings_enable_lookup_info_text)))
    }

    @Test
    fun logoutFromTheProfileReturnsToTheSignIn() {
        val controller = home()
        open(controller, "profile")
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.profile_card_logout)))
        AppStart.settle(controller)
        assertTrue(AppStart.texts(controller.get()).contains(app.getString(R.string.logout_header)))

        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.logout_button_text_continue)))
        AppStart.awaitText(controller, app.getString(R.string.login_button_text))
        assertTrue(AppStart.texts(controller.get()).contains(app.getString(R.string.login_button_text)))
        // Signed in again, the app is left as the other tests leave it.
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.login_button_text)))
        AppStart.settle(controller)
    }

    @Test
    fun anAccountDeletionThatTheWebFlowReportsDoneLogsOut() {
        val controller = home()
        open(controller, "profile")
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.profile_card_delete_account)))
        AppStart.settle(controller)
        assertTrue(AppStart.texts(controller.get()).contains(app.getString(R.string.delete_account_header)))
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.delete_account_button_text_continue)))
        AppStart.settle(controller)
        // The backend's deletion page opens; it ends on a redirect that carries deleted=true.
        val page = AppStart.roots(controller.get()).flatMap { AppStart.views(it) }.filterIsInstance<WebView>().single()
        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.startsWith("https://web.operator.example/account/delete"))
        // The first page is asked for with the user's access token.
        assertTrue(shadowOf(page).lastAdditionalHttpHeaders.orEmpty().values.any { !it.isNullOrEmpty() })
        val done = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://web.operator.example/account/deleted?deleted=true")
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The page has loaded (the host's WebView never says so itself), then the flow redirects.
        shadowOf(page).webViewClient.onPageFinished(page, url)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, done)
        AppStart.awaitText(controller, app.getString(R.string.login_button_text))
        assertTrue(AppStart.texts(controller.get()).contains(app.getString(R.string.login_button_text)))
        // Signed in again, the app is left as the other tests leave it.
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.login_button_text)))
        AppStart.settle(controller)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
