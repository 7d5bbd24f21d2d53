package app

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.ContactsContract

import app.ui.MainActivity

import java.io.File

import no.telenor.sync.R

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Scan a business card, opened from the contacts tab's menu: the camera screen asks for the
 * camera; when the user declines, it tells that the permission is missing. When allowed, the
 * camera (the host's, [HostCamera]) takes a picture of a card, the text recognition reads it, the
 * edit steps show the detected name, phone, e-mail and address, and the details save them as a
 * contact through the contacts app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class, HostCamera::class])
class BusinessCardTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun noMorePermissions() {
        AppStart.allowPermissions = false
    }

    /** Signs in and opens the camera from the contacts tab's menu. */
    private fun openCamera(): ActivityController<MainActivity> {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }
        val activity = controller.get()
        controller.newIntent(AppStart.launchIntent("contact_list", null))
        AppStart.settle(controller)
        assertTrue(AppStart.tap(activity, app.getString(R.string.contact_list_more_header)))
        AppStart.settle(controller)
        assertTrue(AppStart.tap(activity, app.getString(R.string.contact_list_more_scan_business_card)))
        AppStart.settle(controller)
        return controller
    }

    @Test
    fun theCameraAsksForTheCameraAndTellsWhenItIsDeclined() {
        val controller = openCamera()
        val activity = controller.get()

        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        val declined = app.getString(R.string.permissions_declined_dialog_title)
        assertTrue(AppStart.texts(activity).toString(), declined in AppStart.texts(activity))

        // Close: the sheet goes and the camera route with it, back to the contacts tab.
        assertTrue(AppStart.tap(activity, app.getString(R.string.modal_bottom_sheet_close)))
        AppStart.settle(controller)
        assertFalse(declined in AppStart.texts(activity))
        assertTrue(app.getString(R.string.contact_list_more_header) in AppStart.texts(activity))
    }

    @Test
    fun aCardsPictureFillsTheFieldsThatTheContactIsSavedWith() {
        HostCamera.picture = File(javaClass.getResource("/card-jonas-berg.png")!!.toURI()).path
        AppStart.allowPermissions = true
        val controller = openCamera()
        val activity = controller.get()
        assertTrue(AppStart.tap(activity, SNAP))

        // Each edit step shows what the detectors found; the user takes it as it is.
        listOf(
            R.string.velsavia_property_name to "Jonas Berg",
            R.string.velsavia_property_phone to "+4722334455",
            R.string.velsavia_property_email to "jonas.berg@nordvik.test",
            R.string.velsavia_property_address to "Havnegata 7, 7010, Trondheim",
        ).forEach { (step, value) ->
            AppStart.awaitText(controller, app.getString(step))
            assertTrue(AppStart.texts(activity).toString(), value in AppStart.texts(activity))
            val next = if (step == R.string.velsavia_property_address) R.string.velsavia_done else R.string.velsavia_next
            assertTrue(AppStart.tap(activity, app.getString(next)))
            AppStart.settle(controller)
        }
        assertTrue(AppStart.tap(activity, SAVE))
        val insert = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Jonas Berg", insert.getStringExtra(ContactsContract.Intents.Insert.NAME))
        assertEquals("+4722334455", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE))
        assertEquals("jonas.berg@nordvik.test", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL))
        assertEquals("Havnegata 7, 7010, Trondheim", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL))
    }

    @Test
    fun aBlankPictureGivesNoDetailsAndATryAgain() {
        val blank = File.createTempFile("blank", ".png").apply { deleteOnExit() }
        Bitmap.createBitmap(1000, 620, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .let { bitmap -> blank.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        HostCamera.picture = blank.path
        AppStart.allowPermissions = true
        val controller = openCamera()
        val activity = controller.get()
        assertTrue(AppStart.tap(activity, SNAP))
        AppStart.awaitText(controller, app.getString(R.string.velsavia_property_name))

        // Nothing is detected at any step; the user goes on to the end without typing.
        repeat(3) {
            assertTrue(AppStart.tap(activity, app.getString(R.string.velsavia_next)))
            AppStart.settle(controller)
        }
        assertTrue(AppStart.tap(activity, app.getString(R.string.velsavia_done)))
        AppStart.awaitText(controller, app.getString(R.string.velsavia_all_properties_empty_header))
        assertTrue(AppStart.tap(activity, app.getString(R.string.velsavia_try_again)))
        AppStart.settle(controller)
        // Back to the camera.
        assertFalse(app.getString(R.string.velsavia_all_properties_empty_header) in AppStart.texts(activity))
        assertFalse(app.getString(R.string.velsavia_property_name) in AppStart.texts(activity))
    }

    companion object {
        /** The camera screen's shutter: below the close button, the second of gallery, shutter, torch. */
        private const val SNAP = "#3"
        /** The details' save button (add contact), below the close button. */
        private const val SAVE = "#2"

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
