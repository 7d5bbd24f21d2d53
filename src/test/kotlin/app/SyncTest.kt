/*
 * Every test first signs in through SignInTest.signIn and dismisses the offer with pastOffer.
 * addPhoneContact needs the account that the sign-in adds. Contacts are seeded on the phone
 * through a ContentResolver batch, or on the server with syncServer.addContact. A sync is then set
 * off in one of three ways: the home card's taps, AppStart.runWorker, or a binder call to the sync
 * adapter. The outcome is read back from the screen, the sync server's contacts or the phone's
 * names. The backend and sync server are started once for the class and shared through AppStart,
 * so their contents carry from test to test, while AppStart.allowPermissions is set before each
 * test and cleared after it. SyncReminderTest reuses syncFromHome and addPhoneContact from this
 * class.
 */
package app

import android.Manifest
import android.accounts.AccountManager
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.Intent
import android.content.SyncResult
import android.os.Process
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

import androidx.core.os.bundleOf
import androidx.work.ListenableWorker

import app.ui.MainActivity
import app.ui.composable.app.NavScreen

import no.telenor.sync.R

import org.junit.After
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder

import se.melterel.contactsync.sync.service.ContactSyncService
import se.melterel.contactsync.sync.work.ContactChangeWorker
import se.melterel.contactsync.sync.work.SyncWorker

/**
 * Contact sync from the home screen, against the SyncML server and contacts database
 * replacements: the user taps the sync card, allows the contacts permissions and taps it again;
 * the app's sync service runs the SyncML session on its own thread, and the card shows the result.
 * The system's sync of the account and the sync worker run the same sync, and the contact change
 * worker flags a change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class SyncTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The key under which both the sync server and the backend store keep the signed-in user's
     * records here.
     */
    private val user = "local-user"

    @Before
    fun phone() {
        // Every test starts on the host device with permission requests allowed, which
        // syncFromHome's second tap relies on.
        AppStart.hostDevice()
        AppStart.allowPermissions = true
    }

    @After
    fun noMorePermissions() {
        // Cleared after each test so that the allowed permissions do not leak into other classes
        // that share AppStart.
        AppStart.allowPermissions = false
    }

    /** The display names of the phone's contacts that are not deleted. */
    private fun phoneNames(): List<String> =
        app.contentResolver.query(Data.CONTENT_URI, arrayOf(StructuredName.DISPLAY_NAME), "${Data.MIMETYPE} = ?",
            arrayOf(StructuredName.CONTENT_ITEM_TYPE), null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun syncSendsThePhonesContactsAndBringsTheServers() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        addPhoneContact("Anna", "Lund", "+4791110001")
        addPhoneContact("Per", "Dahl", "+4791110002")
        addPhoneContact("Siri", "Moe", "+4791110003")
        // A vCard 2.1 with CRLF line ends; its N field is family;given, so this is Tor Vik with
        // one mobile number.
        syncServer.addContact(user, "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Vik;Tor;;;\r\nTEL;CELL:+4791110004\r\nEND:VCARD\r\n")

        // Both sides hold contacts before the one sync, so the same session has to upload three
        // and download one.
        syncFromHome(controller, R.string.sync_container_state_success_header)

        val onServer = syncServer.contacts(user).values.joinToString()
        listOf("Lund", "Dahl", "Moe").forEach { assertTrue(it, it in onServer) }
        // The name is checked in parts, not as one string, since the display name the contacts
        // provider builds from Tor and Vik need not be "Tor Vik".
        assertTrue(phoneNames().toString(), phoneNames().any { "Tor" in it && "Vik" in it })
    }

    @Test
    fun aSyncTokenThatTheServerNoLongerKnowsFailsTheSync() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        addPhoneContact("Anna", "Lund", "+4791110001")
        // Taken after the phone contact is added but before any sync, so Anna Lund is not in it.
        val before = syncServer.contacts(user)
        synchronized(backend.store) {
            // Every device of the user gets the same unknown token, whichever device id the
            // sign-in created; the cast assumes each device entry is a JSON object.
            backend.store.user(user).path("devices").forEach { (it as com.fasterxml.jackson.databind.node.ObjectNode).put("syncToken", "revoked") }
        }

        syncFromHome(controller, R.string.sync_container_state_failed_header)

        // The failed session leaves the server exactly as it was: Anna Lund was not uploaded.
        assertEquals(before, syncServer.contacts(user))
    }

    @Test
    fun theSyncWorkerRunsTheSameSync() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        // The worker is run directly, not through the home card's taps, so the contacts
        // permissions are granted on the application itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        addPhoneContact("Anna", "Lund", "+4791110001")

        // Success alone is not enough, so the server's contacts are checked as well.
        assertEquals(ListenableWorker.Result.success(), AppStart.runWorker(SyncWorker::class.java, controller))

        assertTrue("Lund" in syncServer.contacts(user).values.joinToString())
    }

    @Test
    fun theSystemsSyncOfTheAccountRunsTheSameSync() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        addPhoneContact("Siri", "Moe", "+4791110003")

        // Android's sync manager (a system caller) binds the sync-adapter service that the manifest
        // declares and starts a sync of the account, as when the user syncs it from the system settings.
        val binder = Robolectric.buildService(ContactSyncService::class.java).create().get().onBind(Intent("android.content.SyncAdapter"))
        // single() throws unless the sign-in added exactly one account of the app's type.
        val account = AccountManager.get(app).getAccountsByType(app.packageName).single()
        // Binder.getCallingUid now reports the system uid, as for a call from Android's sync
        // manager. It is set back to the test's own uid right after startSync, so that later
        // binder calls are seen as the app's.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID)
        // The heartbeat and finish callbacks are ignored; the outcome is read from the home card
        // and the server instead.
        ISyncAdapter.Stub.asInterface(binder).startSync(object : ISyncContext.Stub() {
            override fun sendHeartbeat() {}
            override fun onFinished(result: SyncResult) {}
        }, ContactsContract.AUTHORITY, account, bundleOf(ContentResolver.SYNC_EXTRAS_MANUAL to true))
        ShadowBinder.setCallingUid(Process.myUid())
        val synced = app.getString(R.string.sync_container_state_success_header)
        // startSync returns before the sync ends, so the test waits for the home card to show
        // success.
        AppStart.awaitText(controller, synced)

        assertTrue(AppStart.texts(controller.get()).contains(synced))
        assertTrue("Moe" in syncServer.contacts(user).values.joinToString())
    }

    /** After a sync, [change] changes a contact; the contact change worker runs, then the contacts tab opens. */
    private fun contactsTabAfterAChange(change: () -> Unit): List<String> {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        syncFromHome(controller, R.string.sync_container_state_success_header)
        // The change comes after a successful sync, so the worker compares against a state that
        // was in sync.
        change()

        assertEquals(ListenableWorker.Result.success(), AppStart.runWorker(ContactChangeWorker::class.java, controller))

        // The launch intent with the ContactList route goes to the running activity as a new
        // intent, which opens the contacts tab without a fresh launch.
        controller.newIntent(AppStart.launchIntent(NavScreen.ContactList.route, null))
        AppStart.settle(controller)
        return AppStart.texts(controller.get())
    }

    @Test
    fun theContactChangeWorkerFlagsAPhoneChange() {
        // Per Dahl is added on the phone only, after the sync.
        val texts = contactsTabAfterAChange { addPhoneContact("Per", "Dahl", "+4791110002") }
        assertTrue(texts.contains(app.getString(R.string.contact_list_info_out_of_sync_header)))
    }

    @Test
    fun theContactChangeWorkerFlagsAServerChange() {
        val texts = contactsTabAfterAChange {
            // Added on the server only; this vCard has a name but no number.
            syncServer.addContact(user, "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Vik;Tor;;;\r\nEND:VCARD\r\n")
        }
        assertTrue(texts.contains(app.getString(R.string.contact_list_info_out_of_sync_header)))
    }

    companion object {
        /**
         * Read from AppStart on each access, so these follow whatever startBackend set; !! throws
         * if the class's backend was not started.
         */
        private val backend get() = AppStart.backend!!
        private val syncServer get() = AppStart.syncServer!!

        /** Adds a contact to the phone in the app's account, as the phone's contacts app does. */
        fun addPhoneContact(given: String, family: String, number: String, email: String? = null) {
            val app = RuntimeEnvironment.getApplication()
            // The new raw contact belongs to this account, so the app's sync picks it up.
            val account = AccountManager.get(app).getAccountsByType(app.packageName).single()
            // applyBatch takes an ArrayList and the contacts authority. Each data row's
            // RAW_CONTACT_ID is back-referenced to result 0, the raw contact inserted first. The
            // batch is three inserts, or four with an e-mail.
            app.contentResolver.applyBatch(RawContacts.CONTENT_URI.authority!!, ArrayList(listOf(
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_NAME, account.name)
                    .withValue(RawContacts.ACCOUNT_TYPE, account.type).build(),
                ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.GIVEN_NAME, given).withValue(StructuredName.FAMILY_NAME, family).build(),
                ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).build(),
            ) + listOfNotNull(email?.let {
                // With email null, listOfNotNull adds nothing, so no e-mail row is written.
                ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, it).build()
            })))
        }

        /** Taps the home sync card, the second time with the permissions allowed, and waits for the result. */
        fun syncFromHome(controller: ActivityController<MainActivity>, expected: Int) {
            val app = RuntimeEnvironment.getApplication()
            // Both taps look for the never-synced header, so the first tap must not have started a
            // sync, only the permission request.
            repeat(2) {
                assertTrue(AppStart.tap(controller.get(), app.getString(R.string.sync_container_state_never_synced_header)))
                AppStart.settle(controller)
            }
            val result = app.getString(expected)
            // The sync runs off the test thread, so the result header is awaited; expected is a
            // string resource id, success or failed header.
            AppStart.awaitText(controller, result)
            assertTrue(AppStart.texts(controller.get()).contains(result))
        }

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
