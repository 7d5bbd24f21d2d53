/*
 * Opens contact screens of MainActivity by route and checks them against the backend and sync
 * server that AppStart runs in the test process. Each test signs in and passes the offer first.
 * The first test gets a phone contact synced to the backend, then opens it from the contacts tab.
 * The second test seeds two equal contacts on the sync server and plays the merge page's part
 * itself, both on the server and through the page's JavaScript interface.
 */
package app

import android.webkit.WebView

import app.entity.MergeContactJavaScriptInterface
import app.ui.composable.app.NavScreen

import no.telenor.sync.R

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The contacts tab's contact details and merge: a synced contact opens with its fields
 * from the backend; the merge page opens, and its done message ends the merge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class], qualifiers = "w411dp-h891dp")
class ContactDetailsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val user = "local-user"

    /**
     * allowPermissions lives on AppStart and outlasts a test, so each test sets it here and
     * noMorePermissions clears it afterwards.
     */
    @Before
    fun phone() {
        AppStart.hostDevice()
        AppStart.allowPermissions = true
    }

    @After
    fun noMorePermissions() {
        AppStart.allowPermissions = false
    }

    @Test
    fun aSyncedContactShowsItsFields() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        SyncTest.addPhoneContact("Anna", "Lund", "+4791110001", "anna@lund.example")
        // Syncing until the success header shows puts the phone contact on the backend, where the
        // contacts tab reads it.
        SyncTest.syncFromHome(controller, R.string.sync_container_state_success_header)
        controller.newIntent(AppStart.launchIntent(NavScreen.ContactList.route, null))
        AppStart.settle(controller)
        AppStart.awaitText(controller, "Anna Lund")

        assertTrue(AppStart.texts(controller.get()).toString(), AppStart.tap(controller.get(), "Anna Lund"))
        // The e-mail shows only once the details screen has loaded the contact.
        AppStart.awaitText(controller, "anna@lund.example")

        val texts = AppStart.texts(controller.get())
        listOf("+4791110001", "anna@lund.example", app.getString(R.string.contact_label_phone),
            app.getString(R.string.contact_label_email), app.getString(R.string.backup_contact_details_button))
            .forEach { assertTrue("$it in $texts", it in texts) }
        // Back to the contacts tab, so that no screen of this test stays on for the next one.
        controller.get().onBackPressedDispatcher.onBackPressed()
        AppStart.settle(controller)
    }

    @Test
    fun theMergePageOpensAndItsDoneMessageEndsTheMerge() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.pastOffer(controller)
        // The same vCard is added twice to make a duplicate pair. addContact returns the id of the
        // stored copy.
        val duplicate = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Vik;Tor;;;\r\nTEL;CELL:+4791110004\r\nEND:VCARD\r\n"
        syncServer.addContact(user, duplicate)
        val second = syncServer.addContact(user, duplicate)
        controller.newIntent(AppStart.launchIntent(NavScreen.Merge.route, null))
        AppStart.settle(controller)
        // Exactly one WebView across all window roots is expected, namely the merge page.
        val webView = AppStart.roots(controller.get()).flatMap { AppStart.views(it) }.filterIsInstance<WebView>().single()
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith("https://web.operator.example/contacts/merge"))

        // The page merges the duplicates on the server, then tells the app it is done.
        synchronized(backend.store) { (backend.store.user(user).path("contacts") as com.fasterxml.jackson.databind.node.ObjectNode).remove(second) }
        (shadowOf(webView).getJavascriptInterface("android") as MergeContactJavaScriptInterface).mergeCompleted()
        AppStart.awaitText(controller, app.getString(R.string.merge_completed_with_changes_header))

        assertTrue(app.getString(R.string.merge_success_button_sync_now) in AppStart.texts(controller.get()))
    }

    /**
     * Both accessors throw if the backend was not started by startBackend.
     */
    companion object {
        private val backend get() = AppStart.backend!!
        private val syncServer get() = AppStart.syncServer!!

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
