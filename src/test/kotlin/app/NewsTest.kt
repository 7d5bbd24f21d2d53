package app

import android.webkit.WebView

import no.telenor.sync.R

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * News and the "Se hvem" promo page, opened from the home screen: the news list shows
 * the backend's articles, and an article opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class NewsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun home() = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }

    @Test
    fun viewAllNewsListsTheBackendsArticlesAndOpensOne() {
        val controller = home()
        val activity = controller.get()
        assertTrue(AppStart.tap(activity, app.getString(R.string.main_news_view_all)))
        AppStart.settle(controller)
        val articles = synchronized(AppStart.backend!!.store) { AppStart.backend!!.store.news.toList() }
        // The list composes the articles that fit on the screen: the first two of the backend's.
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(articles.take(2).map { it.path("title").asText() }))

        val article = articles[1]
        assertTrue(AppStart.tap(activity, article.path("title").asText()))
        AppStart.settle(controller)
        val page = AppStart.roots(activity).flatMap { AppStart.views(it) }.filterIsInstance<WebView>().single()
        assertEquals(article.path("url").asText(), shadowOf(page).lastLoadedUrl.substringBefore('?'))
        // The page is asked for with the user's access token.
        assertTrue(shadowOf(page).lastAdditionalHttpHeaders.orEmpty().values.any { !it.isNullOrEmpty() })
        // Back to the list: the host's WebView never reports the page as finished, so the page's
        // spinner would keep the UI dispatcher busy past the end of the test and stall the next one.
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle(controller)
    }

    @Test
    fun theSeHvemCardOpensItsPromoPage() {
        val controller = home()
        assertTrue(AppStart.tap(controller.get(), app.getString(R.string.se_hvem_promo_title)))
        AppStart.settle(controller)
        assertTrue(AppStart.texts(controller.get()).contains(app.getString(R.string.subscription_wizard_pre_activate_premium_purchase_feature_1)))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
