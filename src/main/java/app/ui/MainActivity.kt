/*
 * Hosts the app's Compose UI and coordinates startup. The splash screen stays up until the user
 * view model leaves its Loading state. The version check either starts watching the connect login
 * or shows an upgrade dialog. Launch intents (deep links, notification taps, shared text) become
 * navigation. The login model's result feeds the user view model, and a sign-out that was not
 * manual raises a dialog. Later intents replace the activity intent and reach the login model and
 * the nav controller, and font scale and density are clamped before resources are read.
 */
package app.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.app.AlertDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.Toast

import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import app.model.CheckVersionViewModel
import app.model.CountryViewModel
import app.model.LookupViewModel
import app.model.UserViewModel
import app.model.UserViewModel.MainActivityUiState
import app.ui.composable.app.NavScreen
import app.ui.composable.app.TelenorApp
import app.ui.theme.Manufacturer
import app.ui.theme.TelenorAppTheme
import app.util.DeepLinkUtils
import app.util.IntentUtils

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import no.telenor.sync.R

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.domain.LogoutObserver
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectLoginModel

@AndroidEntryPoint(FragmentActivity::class)
class MainActivity : Hilt_MainActivity(), LogFacade {


    @Suppress("LongMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        logger.info("onCreate")
        // installSplashScreen has to run before super.onCreate for the splash theme to be swapped
        // correctly.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT))

        // A plain state holder outside composition; the splash keep-on-screen condition polls it
        // on each frame.
        val mainActivityUiState = mutableStateOf<MainActivityUiState>(MainActivityUiState.Loading)

        lifecycleScope.launch {
            // Collection stops while the activity is below STARTED and restarts from the current
            // uiState when it is started again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                userViewModel.uiState.collect { mainActivityUiState.value = it }
            }
        }

        splashScreen.setKeepOnScreenCondition {
            // Loading keeps the splash visible; the first Success releases it, and the when is
            // exhaustive over both cases.
            when (mainActivityUiState.value) {
                MainActivityUiState.Loading -> true
                is MainActivityUiState.Success -> false
            }
        }

        intent?.let {
            // A task reopened from recents redelivers its original intent; dropping the data URI
            // keeps an old deep link from being handled again.
            if ((it.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                logger.error("intent flag activity launched from history, clear intent: $it")
                it.data = null
            }
        }
        // The "source" extra marks a deep link that came from a notification. It is tracked once
        // and then removed, so a later pass over this same intent object does not count the press
        // again.
        if (DeepLinkUtils.isDeepLinkDataIntent(intent) && intent.hasExtra("source")) {
            eventTracker.trackEvent(
                Events.of(EventType.NOTIFICATION_PRESSED).data(bundleOf("type" to intent.getStringExtra("source"))).build()
            )
            intent.removeExtra("source")
        }
        lifecycleScope.launch {
            checkVersionViewModel.state.collect { state ->
                logger.info("check version state: $state")
                when (state) {
                    // A failed upgrade check is treated like OK, so the app stays usable when the
                    // version cannot be checked.
                    CheckVersionViewModel.State.OK, CheckVersionViewModel.State.UPGRADE_CHECK_FAILED -> onVersionAllowed()
                    CheckVersionViewModel.State.UPGRADE_REQUIRED -> onVersionUpgradeRequired()
                    else -> {}
                }
            }
        }

        // if user is logged out (NOT manually) then show dialog
        userViewModel.isLoggedIn().observe(this) { isLoggedIn ->
            if (!isLoggedIn) {
                // Each sign-out registers a fresh observer. Removing the previous one first keeps
                // them from stacking up and showing the dialog several times.
                loggedOutManuallyObserver?.let { userViewModel.isLoggedOutManually().removeObserver(it) }
                loggedOutManuallyObserver = Observer<Boolean?> { isLoggedOutManually ->
                    isLoggedOutManually?.takeIf { !it && userViewModel.wasLoggedOut() }?.let {
                        // The dialog is built once and reused on later sign-outs; onDestroy
                        // dismisses it.
                        if (logoutDialog == null) {
                            AlertDialog.Builder(this).apply {
                                setTitle(R.string.logged_out_dialog_title)
                                setMessage(R.string.logged_out_dialog_text)
                                setNeutralButton(R.string.alert_dialog_ok) { _, _ -> }
                            }.create()
                                .also { logoutDialog = it }
                        }
                        logger.info("user has been logged out (not manually), show dialog")
                        logoutDialog?.show()
                        eventTracker.trackEvent(
                            Events.of(EventType.CONNECT_LOGGED_OUT_DIALOG_SHOW).build()
                        )
                    }
                }.also { userViewModel.isLoggedOutManually().observe(this, it) }
            }
        }


        setContent {
            val context = LocalContext.current
            val navController = rememberNavController()
            val isLoggedIn by userViewModel.isLoggedIn().observeAsState()
            val countryViewModel = hiltViewModel<CountryViewModel>()
            val lookupViewModel = hiltViewModel<LookupViewModel>()

            // Reset the country data whenever the system language changes
            LaunchedEffect(Unit) {
                // trySend does not suspend, so it can be called from onReceive on the main thread.
                // The emitted Locale is only a signal, and each emission resets the country data.
                callbackFlow {
                    val localeBroadcastListener = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
                                this@callbackFlow.trySend(Locale.getDefault())
                            }
                        }
                    }
                    context.registerReceiver(localeBroadcastListener, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
                    // awaitClose keeps the flow open, and the receiver is unregistered when the
                    // LaunchedEffect coroutine is cancelled as the composition leaves.
                    awaitClose { context.unregisterReceiver(localeBroadcastListener) }
                }.onEach {
                    countryViewModel.reset()
                }.launchIn(this)
            }

            // Starts as null and takes each intent later delivered to the activity. The listener
            // lets the nav controller handle it as a deep link, and the new value restarts the
            // LaunchedEffect keyed on deepLink.
            val deepLink by produceState<Intent?>(initialValue = null) {
                val listener = Consumer<Intent> {
                    navController.handleDeepLink(it)
                    value = it
                }
                addOnNewIntentListener(listener)
                awaitDispose { removeOnNewIntentListener(listener) }
            }

            // These flags are read from the activity's current intent on each recomposition, so
            // after setIntent in onNewIntent they describe the newest intent.
            val isShareText = isShareTextIntent(intent)
            val isDeepLinkExtras = DeepLinkUtils.isDeepLinkExtrasIntent(intent)
            // When true, the app starts past the sign-in; redirectAfterLogin sends a signed-out
            // user back to it.
            val shouldProceedFromSplash = DeepLinkUtils.isDeepLinkDataIntent(intent) || isDeepLinkExtras || isShareText

            LaunchedEffect(deepLink) {
                if (isShareText) {
                    // isShareText already required EXTRA_TEXT to be present.
                    val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                    lookupViewModel.startSearch(sharedText)
                    navigate(navController, NavScreen.Lookup.route)
                } else if (isDeepLinkExtras) {
                    DeepLinkUtils.getDeepLinkExtrasDestination(intent)?.let { route ->
                        navigate(navController, route = route)
                    }
                }
            }

            LaunchedEffect(isLoggedIn) {
                // Reruns each time isLoggedIn changes. While the value is still null, neither
                // branch of redirectAfterLogin acts.
                redirectAfterLogin(shouldProceedFromSplash, navController, isLoggedIn)
            }

            TelenorAppTheme(window) {
                TelenorApp(
                    navHostController = navController,
                    shouldProceedFromSplash = shouldProceedFromSplash,
                    onExitApp = ::finish,
                    login = { connectLoginModel.login(this@MainActivity) },
                    countryViewModel = countryViewModel,
                    lookupViewModel = lookupViewModel,
                    userViewModel = userViewModel,
                )
            }
        }
    }

    private fun isShareTextIntent(intent: Intent?) = intent?.run {
        action == Intent.ACTION_SEND && type == "text/plain" && hasExtra(Intent.EXTRA_TEXT)
    } ?: false

    /**
     * Does nothing if the route is already current. Otherwise the back stack is cleared up to and
     * including the start destination, so the new route is left as the only entry.
     */
    fun navigate(navController: NavHostController, route: String) {
        if (route != navController.currentBackStackEntry?.destination?.route)
            navController.navigate(route = route) {
                popUpTo(navController.graph.startDestinationId) {
                    inclusive = true
                }
                launchSingleTop = true
            }
    }

    /**
     * A launch by deep link or share starts past the sign-in; once the user is known to be signed
     * out, the sign-in is opened instead. A sign-in that such a launch opened goes on to the main
     * route once the user is signed in (otherwise the start destination's change does that).
     */
    private fun redirectAfterLogin(shouldProceedFromSplash: Boolean, navController: NavHostController, isLoggedIn: Boolean?) {
        if (shouldProceedFromSplash && isLoggedIn == false) navigate(navController, NavScreen.Login.route)
        if (isLoggedIn == true && navController.currentBackStackEntry?.destination?.route == NavScreen.Login.route) {
            navController.navigate(NavScreen.Main.route) { popUpTo(NavScreen.Login.route) { inclusive = true } }
        }
    }

    /**
     * The clamped configuration overrides the base one, so the resources this activity starts
     * with already use the limited values.
     */
    override fun attachBaseContext(context: Context) {
        val configuration = Configuration(context.resources.configuration)
        adjustConfiguration(configuration)
        // applyOverrideConfiguration must come after super.attachBaseContext and before resources
        // are first read, or Android rejects it.
        super.attachBaseContext(context)
        applyOverrideConfiguration(configuration)
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        adjustConfiguration(configuration)
        // The resources are updated with the clamped values before super dispatches the change
        // onward.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        super.onConfigurationChanged(configuration)
    }

    private fun adjustConfiguration(config: Configuration) {
        // The system font scale is multiplied by the factor Manufacturer.fromName gives for
        // Build.MANUFACTURER and capped at 1.5. With a factor of 1.0, a scale of 1.3 stays 1.3 and
        // 1.6 becomes 1.5.
        val fontScale = config.fontScale.times(Manufacturer.fromName(Build.MANUFACTURER).scale)
            .coerceAtMost(MAX_FONT_SCALE)
        // Display zoom is capped at 10% above the device's stable density, truncated to an Int.
        // With a stable density of 420 the cap is 462, so 480 becomes 462 and 440 is kept.
        val screenZoom = config.densityDpi.coerceAtMost((DisplayMetrics.DENSITY_DEVICE_STABLE * MAX_SCREEN_ZOOM_INCREASE).toInt())

        config.fontScale = fontScale
        config.densityDpi = screenZoom
    }

    private fun onVersionAllowed() {
        // The login state is observed with this activity as owner. SUCCESS starts the user login,
        // FAIL drops the intent's data URI, and other states are ignored.
        connectLoginModel.loginState.observe(this) {
            logger.info("connect login state: $it")
            when (it) {
                ConnectLoginModel.ConnectLoginState.SUCCESS -> onConnectLoginSuccess()
                ConnectLoginModel.ConnectLoginState.FAIL -> onConnectLoginFailed()
                else -> {}
            }
        }
    }

    private fun onVersionUpgradeRequired() {
        // The dialog is built once and reused. Both buttons finish the activity; the positive one
        // first starts the activity for the intent IntentUtils.getMyPackageIntent returns, if any.
        if (upgradeRequiredDialog == null) {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.upgrade_required_dialog_title)
                setMessage(R.string.upgrade_required_dialog_text)
                setPositiveButton(R.string.upgrade_required_button_ok) { _, _ ->
                    IntentUtils.getMyPackageIntent(this@MainActivity)?.let(::startActivity)
                    finish()
                }
                setNegativeButton(R.string.upgrade_required_button_not_now) { _, _ -> finish() }
                setCancelable(true)
            }.create().also {
                upgradeRequiredDialog = it
            }
        }
        logger.info("check version upgrade required, show dialog")
        upgradeRequiredDialog?.show()
    }

    private fun onConnectLoginSuccess() {
        userViewModel.login()
        // Replaces any observer left by an earlier success, so only one is active on loginState.
        userLoginStateObserver?.let { userViewModel.loginState().removeObserver(it) }
        userLoginStateObserver = Observer<UserViewModel.LoginState?> { loginState ->
            logger.info("Observe user view model login state: $loginState")
            when (loginState) {
                UserViewModel.LoginState.FAILED -> {
                    // A failed user login drops the intent's data URI.
                    intent?.data = null
                }

                else -> {}
            }
        }.also { userViewModel.loginState().observe(this, it) }
    }

    private fun onConnectLoginFailed() {
        intent?.data = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logger.info("onNewIntent: $intent")
        // setIntent makes this.intent return the new intent. The Compose code and the login model
        // read it from there.
        setIntent(intent)
        connectLoginModel.onNewIntent(this.intent)
    }

    override fun onResume() {
        super.onResume()
        logger.info("onResume")
        // Each resume hands the activity lifecycle to the logout observer.
        logoutObserver.setLifecycle(lifecycle)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("onDestroy")
        // Pending analytics events are flushed, and open dialogs are dismissed so their windows
        // are not left attached to a destroyed activity.
        eventTracker.flush()
        logoutDialog?.dismiss()
        upgradeRequiredDialog?.dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.info("onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
        // Every result goes to the login model first, whatever the request code; only
        // REQUEST_TERMS is handled here as well.
        connectLoginModel.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result other than RESULT_OK for the terms request shows a toast saying the terms
            // must be accepted.
            REQUEST_TERMS -> if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, getString(R.string.app_terms_must_accept), Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    /**
     * Scoped to this activity through viewModels(). The same instance is passed into the Compose
     * tree, so the observers here and the UI see one state.
     */
    internal val userViewModel: UserViewModel by viewModels()
    private val checkVersionViewModel: CheckVersionViewModel by viewModels()
    internal val connectLoginModel: ConnectLoginModel by viewModels()

    @Inject
    lateinit var logoutObserver: LogoutObserver

    @Inject
    lateinit var eventTracker: EventTracker

    private var logoutDialog: AlertDialog? = null
    private var upgradeRequiredDialog: AlertDialog? = null
    /**
     * Kept so the next sign-out can remove it before registering a new one; userLoginStateObserver
     * is handled the same way in onConnectLoginSuccess.
     */
    private var loggedOutManuallyObserver: Observer<Boolean?>? = null
    private var userLoginStateObserver: Observer<UserViewModel.LoginState?>? = null

    companion object {
        private const val REQUEST_TERMS = 2
        /**
         * An upper bound on the effective font scale after the manufacturer factor is applied.
         */
        private const val MAX_FONT_SCALE = 1.5f
        /**
         * Multiplier on the stable density that sets the highest densityDpi allowed.
         */
        private const val MAX_SCREEN_ZOOM_INCREASE = 1.1f
    }
}
