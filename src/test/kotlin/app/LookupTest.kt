package app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull

import app.ui.MainActivity

import no.telenor.sync.R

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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Number lookup and reports against the backend replacement: the user opens the search
 * tab, searches a number, opens the result's details and reports the number as spam; a number shared
 * from another app opens the search with its result.
 */
@RunWith(RobolectricTestRunner::class)
// The lookup screens draw vector icons, which need real bitmaps.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class])
class LookupTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Lookup needs premium: the user holds the right, and no report is stored yet. */
    @Before
    fun premiumAndNoReports() {
        SignInTest.grantPremium()
        synchronized(backend.store) { backend.store.lookupReports.clear() }
    }

    @Test
    fun aSearchedNumberShowsItsResultItsDetailsAndTakesASpamReport() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(controller)
        val activity = controller.get()

        // The search tab, then the number typed into its field and searched.
        assertTrue(AppStart.tap(activity, app.getString(R.string.lookup_navigation_title)))
        AppStart.settle(controller)
        assertTrue(AppStart.texts(activity).toString(), AppStart.type(activity, "+4791234567"))
        AppStart.settle(controller)
        assertTrue(AppStart.texts(activity).toString(), imeAction(activity))
        repeat(3) { AppStart.settle(controller) }
        val result = AppStart.texts(activity).firstOrNull { "Kari" in it }
        assertTrue(AppStart.texts(activity).toString(), result != null)

        // The result's details.
        assertTrue(AppStart.tap(activity, result!!))
        AppStart.settle(controller)
        val details = AppStart.texts(activity)
        assertTrue(details.toString(), details.contains(app.getString(R.string.contact_label_phone)))
        assertTrue(details.toString(), details.any { "Kari" in it })
        assertTrue(details.toString(), details.any { "Storgata 1" in it })

        // Back to the result, whose menu reports the number.
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle(controller)
        assertTrue(menuOf(activity, result))
        AppStart.settle(controller)
        assertTrue(tapInAnyWindow(app.getString(R.string.lookup_list_item_menu_report)))
        repeat(2) { AppStart.settle(controller) }
        // The report sheet, with the number and the category choice.
        assertTrue(windowTexts().toString(), windowTexts().containsAll(listOf("+47 91 23 45 67", app.getString(R.string.lookup_send_report_category_default))))
        // Without a category, the button sends nothing.
        tapInAnyWindow(app.getString(R.string.lookup_send_report_button))
        repeat(3) { AppStart.settle(controller) }
        assertTrue(synchronized(backend.store) { backend.store.lookupReports.isEmpty() })
        // The user presses the category field, whose menu opens, and chooses a category.
        assertTrue(touchField(app.getString(R.string.lookup_send_report_category_default)))
        AppStart.settle(controller)
        assertTrue(windowTexts().toString(), tapInAnyWindow("Fraud attempt"))
        AppStart.settle(controller)
        assertTrue(tapInAnyWindow(app.getString(R.string.lookup_send_report_button)))
        repeat(3) { AppStart.settle(controller) }

        val reports = synchronized(backend.store) { backend.store.lookupReports.toList() }
        assertEquals(reports.toString(), 1, reports.size)
        assertEquals("feedback", reports[0].path("kind").asText())
        assertEquals(reports.toString(), 2, reports[0].path("body").path("category").asInt())
        assertTrue(reports[0].toString(), reports[0].path("body").path("targetPhone").asText().endsWith("91234567"))
        // The sheet is gone once the report is sent.
        assertTrue(windowTexts().none { it == app.getString(R.string.lookup_send_report_button) })
    }

    @Test
    fun sharedTextStartsASearchForIt() {
        val signedIn = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(signedIn)
        signedIn.pause().stop().destroy()

        val controller = Robolectric.buildActivity(MainActivity::class.java, AppStart.launchIntent(null, "+4722334455")).setup()
        repeat(3) { AppStart.settle(controller) }
        val texts = AppStart.texts(controller.get())
        assertTrue(texts.toString(), texts.any { "Fjord Pizza AS" in it })
        assertTrue(texts.toString(), texts.contains("+4722334455"))
    }

    @Test
    fun aNumberTheDirectoryLacksShowsNoResult() {
        val controller = SignInTest.signIn(R.string.app_terms_agree_button)
        SignInTest.throughWizard(controller)
        val activity = controller.get()

        assertTrue(AppStart.tap(activity, app.getString(R.string.lookup_navigation_title)))
        AppStart.settle(controller)
        assertTrue(AppStart.texts(activity).toString(), AppStart.type(activity, "+4711111111"))
        AppStart.settle(controller)
        assertTrue(imeAction(activity))
        repeat(3) { AppStart.settle(controller) }
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.lookup_search_no_result)))
    }

    companion object {
        private val backend get() = AppStart.backend!!

        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()

        /** The keyboard's action key (search) on the text field of the activity's window. */
        private fun imeAction(activity: MainActivity): Boolean = composeRoots(listOf(activity.window.decorView))
            .flatMap { AppStart.nodes(it) }.firstOrNull { SemanticsActions.OnImeAction in it.config }
            ?.config?.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke() ?: false

        /** Opens the menu button (an icon without text) of the list item that shows [text]. */
        private fun menuOf(activity: MainActivity, text: String): Boolean {
            val nodes = composeRoots(listOf(activity.window.decorView)).flatMap { AppStart.nodes(it) }
            val item = nodes.firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
                ?.let { node -> generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
                ?: return false
            val button = descendants(item).firstOrNull {
                it.config.getOrNull(SemanticsProperties.Role) == Role.Button && SemanticsActions.OnClick in it.config
            } ?: return false
            return button.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
        }

        /** Taps what reads [text] in any window (popup menus and bottom sheets have their own), topmost first. */
        private fun tapInAnyWindow(text: String): Boolean = composeRoots(windows().reversed()).any { root ->
            AppStart.nodes(root).firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
                ?.let { node -> generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
                ?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
        }

        /** A finger pressed on and lifted from the text field that shows [text], in any window (a press, not a click action). */
        private fun touchField(text: String): Boolean = composeRoots(windows().reversed()).any { root ->
            val node = AppStart.nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text == text } ?: return@any false
            val time = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).all { action ->
                MotionEvent.obtain(time, time, action, node.boundsInRoot.center.x, node.boundsInRoot.center.y, 0).let { root.view.dispatchTouchEvent(it) }
            }
        }

        private fun windowTexts(): List<String> = windows().flatMap { AppStart.textsOf(it) }

        private fun windows(): List<View> =
            Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)).views

        private fun composeRoots(roots: List<View>): List<ViewRootForTest> = roots.flatMap { AppStart.views(it) }.filterIsInstance<ViewRootForTest>()

        private fun descendants(node: SemanticsNode): List<SemanticsNode> = node.children.flatMap { listOf(it) + descendants(it) }
    }
}
