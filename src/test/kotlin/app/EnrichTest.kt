package app

import androidx.lifecycle.ViewModelProvider

import app.model.EnrichViewModel
import app.model.SharedContactViewModel
import app.ui.composable.app.NavScreen

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Enrich against the backend replacement: the lookup of a cloud contact's number finds an
 * e-mail that the contact lacks; chosen, it updates the cloud contact. No screen of the tree opens
 * the enrich dialogs, so the test drives their view model as they would.
 */
@RunWith(RobolectricTestRunner::class)
// The contacts tab draws vector icons, which need real bitmaps.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class], qualifiers = "w411dp-h891dp")
class EnrichTest {

    private val store get() = AppStart.backend!!.store

    @Test
    fun aLookupsEmailChosenForACloudContactUpdatesIt() {
        synchronized(store) {
            store.lookupEntries.addObject().put("phoneNumber", "+4795550101").put("firstName", "Ingrid")
                .put("lastName", "Berg").put("email", "ingrid@example.invalid")
        }
        SignInTest.grantPremium()
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.throughWizard(it) }
        controller.newIntent(AppStart.launchIntent(NavScreen.ContactList.route, null))
        AppStart.awaitText(controller, "Ingrid Berg")
        assertTrue(AppStart.tap(controller.get(), "Ingrid Berg"))
        AppStart.settle(controller)
        val contact = ViewModelProvider(controller.get())[SharedContactViewModel::class.java].selectedContact.value!!
        val enrich = ViewModelProvider(controller.get())[EnrichViewModel::class.java]

        enrich.enrich(contact)
        AppStart.settle(controller)
        assertEquals(EnrichViewModel.EnrichState.WITH_RESULT, enrich.enrichState.value)
        assertEquals(listOf("ingrid@example.invalid"), enrich.enrichEmails.value!!.map { it.value })

        enrich.setEmailActive("ingrid@example.invalid", true)
        enrich.updateContact(contact)
        AppStart.settle(controller)
        assertEquals(true, enrich.contactUpdated.value)
        val emails = synchronized(store) {
            store.user("local-user").path("contacts").path(contact.id).path("emailAddresses").map { it.path("emailAddress").asText() }
        }
        assertEquals(listOf("ingrid@example.invalid"), emails)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
