package app

import android.accounts.AccountManager
import android.content.ContentProviderOperation
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

import app.ui.MainActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The contacts tab's contact details (J6): a synced contact opens with its fields from the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class], qualifiers = "w411dp-h891dp")
class ContactDetailsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val user = "local-user"

    @Before
    fun phone() {
        AppStart.hostDevice()
        AppStart.allowPermissions = true
    }

    @After
    fun noMorePermissions() {
        AppStart.allowPermissions = false
    }

    /** The user syncs from home (the second tap with the contacts permissions allowed), then opens the contacts tab. */
    private fun syncThenContactsTab(controller: ActivityController<MainActivity>) {
        repeat(2) {
            AppStart.tap(controller.get(), app.getString(R.string.sync_container_state_never_synced_header))
            AppStart.settle(controller)
        }
        AppStart.awaitText(controller, app.getString(R.string.sync_container_state_success_header))
        controller.newIntent(AppStart.launchIntent(NavScreen.ContactList.route, null))
        AppStart.settle(controller)
    }

    @Test
    fun aSyncedContactShowsItsFields() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(controller)
        val account = AccountManager.get(app).getAccountsByType(app.packageName).single()
        app.contentResolver.applyBatch(RawContacts.CONTENT_URI.authority!!, arrayListOf(
            ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, account.name).withValue(RawContacts.ACCOUNT_TYPE, account.type).build(),
            ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, "Anna").withValue(StructuredName.FAMILY_NAME, "Lund").build(),
            ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "+4791110001").build(),
            ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, "anna@lund.example").build(),
        ))
        syncThenContactsTab(controller)
        AppStart.awaitText(controller, "Anna Lund")

        assertTrue(AppStart.texts(controller.get()).toString(), AppStart.tap(controller.get(), "Anna Lund"))
        AppStart.awaitText(controller, "anna@lund.example")

        val texts = AppStart.texts(controller.get())
        listOf("+4791110001", "anna@lund.example", app.getString(R.string.contact_label_phone),
            app.getString(R.string.contact_label_email), app.getString(R.string.backup_contact_details_button))
            .forEach { assertTrue("$it in $texts", it in texts) }
    }

    companion object {
        private val backend get() = AppStart.backend!!
        private val syncServer get() = AppStart.syncServer!!

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
