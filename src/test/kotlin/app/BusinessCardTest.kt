package app

import android.Manifest

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Scan a business card (J10), opened by its deep link as the contacts tab's menu opens the route:
 * the camera screen asks for the camera, and when the user declines, tells that the permission is
 * missing; closing that sheet leaves the scan. (The host's camera gives no picture, so the steps
 * after it, text recognition and the edit steps, are not reached here.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class BusinessCardTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theCameraAsksForTheCameraAndTellsWhenItIsDeclined() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.throughWizard(it) }
        val activity = controller.get()
        controller.newIntent(AppStart.launchIntent("velsavia_camera", null))
        AppStart.settle(controller)

        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        val declined = app.getString(R.string.permissions_declined_dialog_title)
        assertTrue(AppStart.texts(activity).toString(), declined in AppStart.texts(activity))

        // Close: the sheet goes, and the camera route with it.
        assertTrue(AppStart.tap(activity, app.getString(R.string.modal_bottom_sheet_close)))
        AppStart.settle(controller)
        assertFalse(declined in AppStart.texts(activity))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
