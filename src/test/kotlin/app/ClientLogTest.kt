package app

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.slf4j.LoggerFactory

/**
 * Client-log upload: an error logged through the app's logging schedules the upload, and
 * once its delay and network are there the upload worker sends the gzipped log files to the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class ClientLogTest {

    @Test
    fun anErrorUploadsTheLog() {
        AppStart.hostDevice()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }

        LoggerFactory.getLogger(ClientLogTest::class.java).error("The test's error")
        AppStart.runWork(controller)

        val logs = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.clientLogs.map { it.path("text").asText() } }
        assertTrue(logs.toString(), logs.any { "The test's error" in it })
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
