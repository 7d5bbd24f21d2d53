package app

import android.app.Notification

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Push messages: Firebase hands a data message to the messaging service of the manifest,
 * whose handlers act on its fields: a deep link with a notification is shown as the app's
 * notification, and the handler's answer reaches the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class PushTest {

    @Test
    fun aDeepLinkMessageIsShownAndAnswered() {
        AppStart.hostDevice()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }

        AppStart.push("uri=sehvem://app/news;gcm.n.e=1;gcm.n.title=Fresh news;gcm.n.body=Read what is new")
        AppStart.settle(controller)

        val shown = AppStart.notifications().map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
        assertTrue(shown.toString(), "Fresh news" in shown)
        val answers = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.fcmCallbacks.toString() }
        assertTrue(answers, "uri:sehvem://app/news" in answers)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
