package app

import android.app.AlertDialog

import app.ui.MainActivity

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import no.telenor.sync.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import se.melterel.contactsync.remoteconfig.RemoteConfigKeys

/** The start: the Application from the manifest, MainActivity, the first screen and the upgrade gate. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app: TelenorNorgeApplication = RuntimeEnvironment.getApplication() as TelenorNorgeApplication

    /** Firebase keeps its instances for the whole run: the next test starts with the app's defaults. */
    @After
    fun restoreRemoteConfigDefaults() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        AppStart.settle()
    }

    @Test
    fun signedOutStartShowsTheSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, AppStart.launchIntent(null, null)).setup().get()
        AppStart.settle()

        assertTrue(AppStart.texts(activity).contains(app.getString(R.string.login_button_text)))
        assertEquals(null, AppStart.shownDialog())
    }

    @Test
    fun aMinimumVersionAboveTheAppsBlocksTheStart() {
        // The first start lets the app set its remote config defaults; the minimum is then raised
        // as a fetched config would raise it, and the next start checks the version again.
        Robolectric.buildActivity(MainActivity::class.java, AppStart.launchIntent(null, null)).setup().destroy()
        AppStart.settle()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(RemoteConfigKeys.APP_MIN_VERSION to Long.MAX_VALUE))
        AppStart.settle()

        Robolectric.buildActivity(MainActivity::class.java, AppStart.launchIntent(null, null)).setup()
        AppStart.settle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.upgrade_required_dialog_title), shadowOf(dialog).title.toString())
    }
}
