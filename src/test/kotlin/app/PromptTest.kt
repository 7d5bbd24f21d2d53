package app

import android.content.Context
import android.provider.Settings

import app.ui.MainActivity

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * What TelenorApp asks of the user at a start and a resume: the start-up prompts, as
 * StartupPermissionsViewModel decides, and the rating request on the 7th resume of a signed-in user
 * through Google Play's review flow, which this host without the Play Store ends at Play Core's request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class PromptTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun texts(controller: org.robolectric.android.controller.ActivityController<MainActivity>) = AppStart.texts(controller.get())

    @Test
    fun aSignedInStartAsksToKeepTheAppActive() {
        val first = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(first)
        // The start was signed out: its checks ended without a prompt.
        assertFalse(texts(first).contains(app.getString(R.string.app_hibernation_info_title)))
        first.pause().stop().destroy()

        val controller = Robolectric.buildActivity(MainActivity::class.java, AppStart.launchIntent(null, null)).setup()
        AppStart.awaitText(controller, app.getString(R.string.app_hibernation_info_title))
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.app_hibernation_button_continue)))
        AppStart.settle(controller)
        // The phone optimises the app's battery use (Robolectric's default): the request to turn it off,
        // whose button opens the system's list.
        assertTrue(texts(controller).toString(), texts(controller).contains(app.getString(R.string.app_batteryopt_instructions_title)))
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.app_batteryopt_button_settings)))
        AppStart.settle(controller)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, AppStart.startedElsewhere.last().action)
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.app_batteryopt_button_not_now)))
        AppStart.settle(controller)
        assertFalse(texts(controller).contains(app.getString(R.string.app_batteryopt_instructions_title)))
    }

    @Test
    fun theSeventhResumeAsksForAReviewOnce() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        val prefs = app.getSharedPreferences("clientsettings", Context.MODE_PRIVATE)
        // The user leaves the app and comes back, again and again: the resume count when Play Core was asked.
        val askedAt = (1..10).map {
            controller.pause().stop().restart().start().resume()
            AppStart.settle(controller)
            prefs.getString("app_resume_attempts", null) to reviewRequests()
        }.filter { it.second > 0 }
        assertEquals("7", askedAt.first().first)
        assertEquals(1, reviewRequests())
    }

    private fun reviewRequests() = ShadowLog.getLogsForTag("PlayCore").count { "requestInAppReview" in it.msg }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
