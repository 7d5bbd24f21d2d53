package app

import app.ui.MainActivity
import app.ui.composable.locationPermissions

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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Travel info per country, against the backend replacement: from home the user opens the
 * country list, which shows the backend's countries, then a country with its contacts and facts,
 * then one of its contacts. The screen is a phone's (Robolectric's default is smaller), so that the
 * whole list shows below the location card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class, HostGeocoder::class], qualifiers = "w411dp-h891dp")
class TravelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val user = "local-user"

    private fun texts(controller: ActivityController<MainActivity>) = AppStart.texts(controller.get())

    private fun tap(controller: ActivityController<MainActivity>, text: String) {
        assertTrue(texts(controller).toString(), AppStart.tap(controller.get(), text))
        AppStart.settle(controller)
    }

    /** Signs in with premium, which the travel info needs. */
    private fun homeWithPremium(): ActivityController<MainActivity> {
        SignInTest.grantPremium(user)
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.throughWizard(it) }
        AppStart.awaitText(controller, app.getString(R.string.travel_info_promo_card_text))
        return controller
    }

    @Test
    fun theListShowsTheBackendsCountriesAndACountryItsInfoAndContacts() {
        val controller = homeWithPremium()

        tap(controller, app.getString(R.string.travel_info_promo_card_text))
        AppStart.awaitText(controller, "Japan")
        assertTrue(texts(controller).toString(), texts(controller).containsAll(listOf("Sweden", "Spain", "Japan")))

        tap(controller, "Sweden")
        AppStart.awaitText(controller, "Stockholm")
        val country = texts(controller)
        listOf("Emergency number", "Embassy of Norway in Stockholm", "Capital", "Stockholm", "Fika",
            "Can I use my subscription in Sweden?").forEach { assertTrue(country.toString(), it in country) }

        tap(controller, "Embassy of Norway in Stockholm")
        AppStart.awaitText(controller, "+46 8 665 63 40")
        val contact = texts(controller)
        listOf("Skarpögatan 4, 115 27, Stockholm, Sweden", "+46 8 665 63 40", "consular-se@example.invalid",
            "https://embassy.example.invalid/se").forEach { assertTrue(contact.toString(), it in contact) }

        // The promo was accepted, so home no longer offers it.
        tap(controller, app.getString(R.string.main_navigation_title))
        AppStart.awaitText(controller, app.getString(R.string.main_news_view_all))
        assertTrue(app.getString(R.string.main_news_view_all) in texts(controller))
        assertFalse(app.getString(R.string.travel_info_promo_card_text) in texts(controller))
    }

    @Test
    fun homeShowsTheCountryWhereThePhoneIs() {
        val controller = homeWithPremium()
        tap(controller, app.getString(R.string.travel_info_promo_card_text))
        // The user allowed the location in the system settings, and returns home.
        shadowOf(app).grantPermissions(*locationPermissions.toTypedArray())
        tap(controller, app.getString(R.string.main_navigation_title))

        HostGeocoder.place("SE")
        val card = app.getString(R.string.travel_info_country_card_text, "Sweden")
        AppStart.awaitText(controller, card)
        assertTrue(texts(controller).toString(), card in texts(controller))
    }

    @Test
    fun aFailedFetchOffersToTryAgain() {
        val controller = homeWithPremium()
        // The backend answers 404 while it does not know the user.
        val known = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.users.remove(user)!! }

        tap(controller, app.getString(R.string.travel_navigation_title))
        AppStart.awaitText(controller, app.getString(R.string.list_fetch_error_text))
        assertTrue(texts(controller).toString(), app.getString(R.string.list_fetch_error_text) in texts(controller))
        assertFalse("Sweden" in texts(controller))

        synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.users[user] = known }
        tap(controller, app.getString(R.string.list_fetch_error_button_text))
        AppStart.awaitText(controller, "Sweden")
        assertTrue(texts(controller).toString(), "Sweden" in texts(controller))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
