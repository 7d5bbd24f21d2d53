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
import org.robolectric.annotation.GraphicsMode

/**
 * Scan a business card (J10), opened from the contacts tab's menu: the camera screen asks for the camera, and when the user declines, tells that the permission is
 * missing; closing that sheet leaves the scan. (The host's camera gives no picture, so the steps
 * after it, text recognition and the edit steps, are not reached here.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class])
class BusinessCardTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theCameraAsksForTheCameraAndTellsWhenItIsDeclined() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }
        val activity = controller.get()
        controller.newIntent(AppStart.launchIntent("contact_list", null))
        AppStart.settle(controller)
        assertTrue(AppStart.tap(activity, app.getString(R.string.contact_list_more_header)))
        AppStart.settle(controller)
        assertTrue(AppStart.tap(activity, app.getString(R.string.contact_list_more_scan_business_card)))
        AppStart.settle(controller)

        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        val declined = app.getString(R.string.permissions_declined_dialog_title)
        assertTrue(AppStart.texts(activity).toString(), declined in AppStart.texts(activity))

        // Close: the sheet goes and the camera route with it, back to the contacts tab.
        assertTrue(AppStart.tap(activity, app.getString(R.string.modal_bottom_sheet_close)))
        AppStart.settle(controller)
        assertFalse(declined in AppStart.texts(activity))
        assertTrue(app.getString(R.string.contact_list_more_header) in AppStart.texts(activity))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
