/*
 * Drives MainActivity through the AppStart helpers against a backend that runs in the test
 * process. The backend is started once for the whole class. backups() takes each test from sign-in
 * to the loaded backup list. phoneContacts() reads what a restore wrote into the contacts
 * provider.
 */
package app

import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data

import app.ui.MainActivity

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Backups against the backend replacement: the contacts tab's menu opens the user's backups, a
 * backup its contacts, which restore onto the phone with their photos; a backup is deleted at the
 * backend.
 */
@RunWith(RobolectricTestRunner::class)
// The contacts tab draws vector icons, which need real bitmaps.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class])
class BackupTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * A miss fails with the texts on screen as the message. A hit is settled so the next tap sees
     * the new screen.
     */
    private fun tap(controller: ActivityController<MainActivity>, text: String) {
        assertTrue(AppStart.texts(controller.get()).toString(), AppStart.tap(controller.get(), text))
        AppStart.settle(controller)
    }

    /** Signs in, opens the contacts tab's menu and its backups. */
    private fun backups(): ActivityController<MainActivity> {
        // Agreeing to the terms and passing the offer lands on the main screen.
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }
        tap(controller, app.getString(R.string.contact_list_navigation_title))
        // An action of the menu closes it: no sheet stays over the tab, and the menu opens again.
        tap(controller, app.getString(R.string.contact_list_more_header))
        tap(controller, app.getString(R.string.contact_list_more_sync_status))
        // The sync-status action closes the menu before showing anything, so no dialog remains.
        assertNull(AppStart.shownDialog())
        tap(controller, app.getString(R.string.contact_list_more_header))
        tap(controller, app.getString(R.string.contact_list_more_backups))
        // The list counts as loaded once the item formatted with "2" shows.
        AppStart.awaitText(controller, app.getString(R.string.backup_list_item_text, "2"))
        return controller
    }

    /** The phone's contacts: each given name with whether it has a photo. */
    private fun phoneContacts(): Map<String, Boolean> {
        val names = mutableMapOf<Long, String>()
        val photos = mutableSetOf<Long>()
        // Data rows of every mimetype come from one query. The indexes 0 to 3 follow the
        // projection order.
        app.contentResolver.query(Data.CONTENT_URI, arrayOf(Data.RAW_CONTACT_ID, Data.MIMETYPE, StructuredName.GIVEN_NAME, Photo.PHOTO), null, null, null)!!.use {
            while (it.moveToNext()) when (it.getString(1)) {
                // Names are keyed by raw contact id, so a name and a photo of the same raw contact
                // can be joined.
                StructuredName.CONTENT_ITEM_TYPE -> names[it.getLong(0)] = it.getString(2)
                // A photo row without a blob does not count as a photo.
                Photo.CONTENT_ITEM_TYPE -> if (it.getBlob(3) != null) photos += it.getLong(0)
            }
        }
        // Keying by given name folds raw contacts that share one into the last of them. Raw
        // contacts without a name row drop out. For example, Kari's row with a blob gives "Kari"
        // to true.
        return names.entries.associate { (id, name) -> name to (id in photos) }
    }

    @Test
    fun aBackupsContactsRestoreOntoThePhoneWithTheirPhotos() {
        AppStart.hostDevice()
        val controller = backups()
        tap(controller, app.getString(R.string.backup_list_item_text, "2"))
        AppStart.awaitText(controller, "Ola Hansen")
        assertTrue(AppStart.texts(controller.get()).containsAll(listOf("Kari Nordmann", "Ola Hansen")))

        tap(controller, app.getString(R.string.backup_contact_list_button_restore_all))
        // Each settle gives the restore's queued work another round to run.
        repeat(4) { AppStart.settle(controller) }
        assertEquals(mapOf("Kari" to true, "Ola" to false), phoneContacts())
    }

    @Test
    fun aDeletedBackupLeavesTheBackendAndTheList() {
        val controller = backups()
        tap(controller, app.getString(R.string.backup_list_item_text, "1"))
        AppStart.awaitText(controller, "Ingrid Berg")

        tap(controller, app.getString(R.string.backup_delete_button_text))
        // The backup is gone only after the delete label is tapped twice. The list with its "2"
        // item then shows again.
        tap(controller, app.getString(R.string.backup_delete_button_text))
        AppStart.awaitText(controller, app.getString(R.string.backup_list_item_text, "2"))

        // Read under the store's lock, which the backend's handlers also take. Only the ids of the
        // remaining backups are kept.
        val left = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.user("local-user").path("backups").fieldNames().asSequence().toList() }
        assertEquals(listOf("b-2001"), left)
        assertFalse(app.getString(R.string.backup_list_item_text, "1") in AppStart.texts(controller.get()))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
