package app

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.Choreographer
import android.provider.ContactsContract
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.ui.MainActivity

import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender

import java.io.File
import java.io.FileOutputStream
import java.time.Duration

import kotlin.coroutines.ContinuationInterceptor

import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import org.slf4j.LoggerFactory

import se.melterel.contactsync.customization.ConstantsProviderImpl

import stubs.backend.BackendServer
import stubs.contacts.ContactsProvider
import stubs.syncml.SyncMLServer

/**
 * The README's start command, with Robolectric as the host that Android would be: it creates the
 * Application from the manifest (with the backend replacement of stubs/backend started first and the
 * app pointed at it), launches MainActivity as the launcher does (or with a
 * `sehvem://app/<route>` deep link, or with shared text), lets the main looper run, prints the
 * text on the screen and saves a PNG of it under target/start. Then it acts as the user and as the
 * rest of the phone (back, push messages, notifications, broadcasts, calls, time passing), one
 * step at a time, and prints and saves the screen and prints the posted notifications and the
 * backend's requests after each.
 *
 *     -Dstart.link=<route>   -Dstart.share=<text>   -Dstart.steps="tap:<text>|type:<text>|enter|back|link:<route>|
 *         share:<text>|allow|place:<code>|check|wait:<s>|push:<key>=<value>;..|notification:<text>|dismiss:<text>|broadcast:<action>|call:<number>|work|resume|restart"
 *     -Dstart.camera=<png>   (what the phone's camera takes a picture of)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AuthenticatorAccountManager::class, HostGeocoder::class, HostCamera::class])
class AppStart {

    @Test
    fun start() {
        hostDevice()
        val intent = launchIntent(System.getProperty("start.link"), System.getProperty("start.share"))
        var controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle(controller)
        show(controller.get(), "0-start")
        System.getProperty("start.steps").orEmpty().split('|').filter { it.isNotBlank() }
            .forEachIndexed { index, step ->
                val (action, text) = step.split(':', limit = 2).let { it[0].trim() to it.getOrElse(1) { "" } }
                println("== step ${index + 1}: $action '$text'")
                val asked = synchronized(backend!!.store) { backend!!.store.requests.size }
                when (action) {
                    "tap" -> check(tap(controller.get(), text)) { "nothing on the screen reads '$text'" }
                    "type" -> check(type(controller.get(), text)) { "no text field on the screen" }
                    "enter" -> check(enter(controller.get())) { "no text field on the screen" }
                    "back" -> shownDialog()?.onBackPressed() ?: controller.get().onBackPressedDispatcher.onBackPressed()
                        .also { if (controller.get().isFinishing) println("== the app took Back to close: the activity finishes") }
                    // A deep link opened, or text shared, while the app runs (from another app), as a new intent.
                    "link" -> controller.newIntent(launchIntent(text, null))
                    "share" -> controller.newIntent(launchIntent(null, text))
                    // From here on, the user allows what the permission dialog asks for.
                    "allow" -> allowPermissions = true
                    // The phone gets a location fix in the country <code> (ISO 3166 alpha-2).
                    "place" -> HostGeocoder.place(text)
                    // The user ticks the first check box on the screen that is not ticked.
                    "check" -> check(tick(controller.get())) { "no unticked check box on the screen" }
                    // The user waits <seconds>: the app's clock runs on while its threads work.
                    "wait" -> wait(text.toInt())
                    "push" -> push(text)
                    "notification" -> check(openNotification(text)) { "no notification reads '$text'" }
                    "dismiss" -> check(dismissNotification(text)) { "no notification reads '$text'" }
                    "broadcast" -> broadcast(text)
                    "call" -> call(controller, text).forEach { println("  over the call: $it") }
                    "work" -> runWork(controller)
                    // The user leaves the app and comes back to it.
                    "resume" -> controller.pause().stop().restart().start().resume()
                    // The user closes the app and starts it again from the launcher.
                    "restart" -> {
                        controller.pause().stop().destroy()
                        controller = Robolectric.buildActivity(MainActivity::class.java, launchIntent(null, null)).setup()
                    }
                    else -> error("unknown step '$action': use tap:<text>, type:<text>, enter, back, link:<route>, share:<text>, allow, " +
                        "place:<country code>, check, wait:<seconds>, push:<key>=<value>;.., notification:<text>, dismiss:<text>, " +
                        "broadcast:<action>, call:<number>, work, resume or restart")
                }
                settle(controller)
                show(controller.get(), "${index + 1}-$action")
                println("== notifications")
                notifications().forEach { println("  ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}") }
                println("== backend requests")
                synchronized(backend!!.store) { backend!!.store.requests.drop(asked) }.forEach { println("  $it") }
            }
    }

    companion object {
        private val outDir = File("target/start")
        /** Whether the user allows permission requests (the step `allow`); otherwise the dialog is left with Back. */
        var allowPermissions = false
        /** The backend replacement while the class's tests run. */
        var backend: BackendServer? = null
            private set

        /** The SyncML server replacement, whose URL the backend hands out as the devices' sync server. */
        var syncServer: SyncMLServer? = null
            private set

        /**
         * Starts the backend and SyncML server replacements before the Application is created, and
         * points the app at the backend.
         */
        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendServer.start().also { System.setProperty(ConstantsProviderImpl.REST_URL_PROPERTY, it.url) }
            syncServer = SyncMLServer.start(backend!!.store).also { backend!!.store.syncServerUrl = it.url }
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            syncServer?.stop()
            backend?.stop()
            System.clearProperty(ConstantsProviderImpl.REST_URL_PROPERTY)
        }

        private val app get() = RuntimeEnvironment.getApplication()

        /**
         * What a phone has and Robolectric lacks: the contacts database (the replacement of
         * stubs/contacts-provider), a validated internet connection on the active network, and a
         * WorkManager that keeps the work the app enqueues until time passes (the step `work`):
         * work-testing's, with the app's own configuration, executors and worker factory. Logging
         * is configured once per JVM, with the first test's data directory: its log file goes to
         * this app's, as in the app's own process.
         */
        fun hostDevice(): ContactsProvider {
            val log = File(app.filesDir, "logs/client.log").path
            ((LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME) as Logger).getAppender("file") as? RollingFileAppender<ILoggingEvent>)
                ?.takeIf { it.file != log }?.apply {
                stop()
                file = log
                (rollingPolicy as FixedWindowRollingPolicy).fileNamePattern = File(app.filesDir, "logs/client.%i.log").path
                rollingPolicy.start()
                triggeringPolicy.start()
                start()
            }
            WorkManagerTestInitHelper.initializeTestWorkManager(app, (app as Configuration.Provider).workManagerConfiguration,
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            })
            return Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        }

        /** A launch as the launcher makes it, or a deep link, or shared text. */
        fun launchIntent(link: String?, share: String?): Intent {
            freshComposeDispatcher()
            return when {
                !link.isNullOrBlank() -> Intent(Intent.ACTION_VIEW, Uri.parse("sehvem://app/$link"))
                !share.isNullOrBlank() -> Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share)
                else -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            }
        }

        /**
         * Compose's main dispatcher is one per JVM, while Robolectric gives each test a new
         * Choreographer and drops the looper's messages at a test's end. A test that ends with a
         * dispatch or frame pending leaves the dispatcher marked as scheduled, and no later test's
         * composition would run. Each launch (and deep link) hands it this test's Choreographer and
         * lets its next dispatch post again; what it still queues then runs.
         */
        private fun freshComposeDispatcher() {
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            ReflectionHelpers.setField(dispatcher, "choreographer", Choreographer.getInstance())
            ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
        }

        /**
         * Runs the main looper, with time passing, while the app's background threads finish. An
         * activity that the app starts and that resolves to MainActivity (the sign-in's redirect URI)
         * reaches it as a new intent, as Android does for a singleTop activity.
         */
        fun settle(controller: ActivityController<MainActivity>? = null, rounds: Int = 40) = repeat(rounds) {
            // Frames come at a vsync every 16 ms of the looper's clock, so that a running animation
            // (a spinner) lets the clock pass rather than drawing frame after frame at one instant.
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A device draws the window at each frame; Robolectric's has no surface to draw to, so
            // the host draws it (Compose composes a destination that a transition brings in there).
            controller?.let { screenshot(it.get()) }
            controller?.let { main ->
                generateSequence { shadowOf(main.get()).nextStartedActivity }.forEach { started ->
                    val target = main.get().packageManager.resolveActivity(started, 0)?.activityInfo?.name
                    val asked = shadowOf(main.get()).lastRequestedPermission
                    when {
                        target == MainActivity::class.java.name -> main.newIntent(started)
                        // The permission dialog: once the user chose to, the user allows what it asks for.
                        allowPermissions && started.action == PackageManager.ACTION_REQUEST_PERMISSIONS && asked != null -> {
                            shadowOf(main.get().application).grantPermissions(*asked.requestedPermissions)
                            main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                        }
                        else -> println("== started, not followed: ${listOfNotNull(started.action, started.dataString, started.type).joinToString(" ")} " +
                            "${started.extras?.let { e -> e.keySet().sorted().associateWith { e.get(it) } }.orEmpty()}").also { startedElsewhere += started }
                    }
                }
                // A service that the app started: Android creates it once and hands each start's
                // intent to the instance that runs, until it stops itself or the app stops it; then
                // Android destroys it.
                val app = main.get().application
                runningServices.values.removeAll { it.get().application !== app }
                generateSequence { shadowOf(app).nextStartedService }.forEach { started ->
                    val service = app.packageManager.resolveService(started, 0)?.serviceInfo?.name
                    if (service == null) println("== service not found: $started")
                    else runningServices.getOrPut(service) { Robolectric.buildService(Class.forName(service).asSubclass(Service::class.java)).create() }
                        .withIntent(started).startCommand(0, 1)
                }
                val stopped = generateSequence { shadowOf(app).nextStoppedService }.mapNotNull { app.packageManager.resolveService(it, 0)?.serviceInfo?.name }.toSet()
                runningServices.entries.removeAll { (service, running) ->
                    (shadowOf(running.get()).isStoppedBySelf || service in stopped).also { if (it) running.destroy() }
                }
                // A page of the app's assets in a WebView: Android loads it and tells the page's client.
                views(main.get().window.decorView).filterIsInstance<WebView>()
                    .filter { assetPage(it) != null && loadedPages[it] != shadowOf(it).lastLoadedUrl }
                    .forEach { loadedPages[it] = shadowOf(it).lastLoadedUrl; shadowOf(it).performSuccessfulPageLoadClientCallbacks() }
                // A screen of another app that was started for a result (a system settings page): the
                // user comes back from it with Back, without a change, or after the step `allow`
                // having allowed there what the app asks for.
                generateSequence { shadowOf(main.get()).nextStartedActivityForResult }.forEach {
                    if (allowPermissions) when (it.intent.action) {
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> ShadowSettings.setCanDrawOverlays(true)
                        Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ->
                            shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
                    }
                    shadowOf(main.get()).receiveResult(it.intent, Activity.RESULT_CANCELED, null)
                }
            }
            Thread.sleep(25)
        }

        private val loadedPages = java.util.WeakHashMap<WebView, String>()

        /** The services that the app started and that run, by class. */
        private val runningServices = mutableMapOf<String, ServiceController<out Service>>()

        /** The page of the app's assets (`file:///android_asset/...`) that a WebView loaded, which Robolectric does not render. */
        fun assetPage(view: WebView): String? = shadowOf(view).lastLoadedUrl?.takeIf { it.startsWith(ASSETS) }
            ?.let { url -> view.context.assets.open(url.removePrefix(ASSETS)).bufferedReader().use { it.readText() } }

        private const val ASSETS = "file:///android_asset/"

        /** The activities of other apps that the app started, in order. */
        val startedElsewhere = mutableListOf<Intent>()

        /** The user waits [seconds]: the app's clock runs on while its threads work. */
        fun wait(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(25) }

        /**
         * Runs the worker through the app's own worker factory, as WorkManager gets it from the
         * Application's configuration, on the main thread as WorkManager does, and lets the app run
         * until it is done.
         */
        fun runWorker(workerClass: Class<out ListenableWorker>, controller: ActivityController<MainActivity>): ListenableWorker.Result {
            val app = controller.get().application
            val result = TestListenableWorkerBuilder.from(app, workerClass)
                .setWorkerFactory((app as Configuration.Provider).workManagerConfiguration.workerFactory).build().startWork()
            repeat(60) { if (!result.isDone) settle(controller, 5) }
            return result.get()
        }

        /** Settles until [text] shows, or gives up after a while. */
        fun awaitText(controller: ActivityController<MainActivity>, text: String) =
            repeat(60) { if (text !in texts(controller.get())) settle(controller, 5) }

        /** The roots on the screen, from the bottom: the activity's window, then a showing dialog. */
        fun roots(activity: Activity): List<View> =
            listOfNotNull(activity.window.decorView, shownDialog()?.window?.decorView)

        fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

        /** Each text on the screen, in order: views' texts and the Compose nodes' texts. */
        fun texts(activity: Activity): List<String> = roots(activity).flatMap { textsOf(it) }

        /** Each text in a window, in order: views' texts and the Compose nodes' texts. */
        fun textsOf(root: View): List<String> =
            views(root).flatMap { view ->
                when (view) {
                    is ViewRootForTest -> nodes(view).flatMap { node ->
                        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                    }
                    is TextView -> listOf(view.text.toString())
                    // The text of an asset page, a line a block.
                    is WebView -> assetPage(view)?.let { Html.fromHtml(it.replace(Regex("(?s)<head>.*</head>"), ""), 0).lines() }.orEmpty()
                    else -> emptyList()
                }
            }.filter { it.isNotBlank() }

        fun show(activity: Activity, name: String) {
            // A drawing pass lets the composition finish a pending change of destination first.
            screenshot(activity)
            settle(rounds = 10)
            println("== screen $name")
            texts(activity).forEach { println("  $it") }
            outDir.mkdirs()
            val file = File(outDir, "$name.png")
            FileOutputStream(file).use { screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== saved ${file.path}")
        }

        /** The activity's window, with a showing dialog drawn in its middle over a dimmed screen. */
        fun screenshot(activity: Activity): Bitmap {
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            decor.draw(canvas)
            shownDialog()?.window?.decorView?.let { dialog ->
                canvas.drawColor(Color.argb(128, 0, 0, 0))
                canvas.save()
                canvas.translate((bitmap.width - dialog.width) / 2f, (bitmap.height - dialog.height) / 2f)
                dialog.draw(canvas)
                canvas.restore()
            }
            return bitmap
        }

        /**
         * Taps what reads [text], from the top root down: a dialog covers the activity; `#<n>`: the
         * n-th button that shows no text (an icon), in reading order.
         */
        fun tap(activity: Activity, text: String): Boolean = text.takeIf { it.startsWith("#") }?.let { icon ->
            roots(activity).last().let { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it) }
                .filter { SemanticsActions.OnClick in it.config && silent(it) && it.boundsInRoot.left >= 0 }
                .sortedWith(compareBy({ it.boundsInRoot.center.y.toInt() }, { it.boundsInRoot.left }))
                .getOrNull(icon.drop(1).toInt() - 1)?.config?.get(SemanticsActions.OnClick)?.action?.invoke()
        } ?: roots(activity).reversed().any { root ->
            views(root).any { view ->
                when (view) {
                    is ViewRootForTest -> nodes(view).firstOrNull { reads(it, text) }?.let { clickable(it) }
                        ?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
                    is TextView -> (view.text.toString().equals(text, ignoreCase = true) && view.isShown)
                        .also { if (it) view.performClick() }
                    else -> false
                }
            }
        }

        /** Ticks the first check box on the screen that is not ticked, from the top root down. */
        fun tick(activity: Activity): Boolean = roots(activity).reversed().any { root ->
            views(root).filterIsInstance<ViewRootForTest>().any { owner ->
                nodes(owner).firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off }
                    ?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
            }
        }

        /** Types [text] into the focused field, else into the first field on the screen. */
        fun type(activity: Activity, text: String): Boolean = roots(activity).reversed().any { root ->
            views(root).any { view ->
                when (view) {
                    is ViewRootForTest -> field(view, SemanticsActions.SetText)
                        ?.config?.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) ?: false
                    is EditText -> true.also { view.setText(text) }
                    else -> false
                }
            }
        }

        /** The keyboard's action key (search, done, ...) on the focused field, else on the first field on the screen. */
        fun enter(activity: Activity): Boolean = roots(activity).reversed().any { root ->
            views(root).any { view ->
                when (view) {
                    is ViewRootForTest -> field(view, SemanticsActions.OnImeAction)
                        ?.config?.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke() ?: false
                    is EditText -> true.also { view.onEditorAction(view.imeOptions and EditorInfo.IME_MASK_ACTION) }
                    else -> false
                }
            }
        }

        private fun field(root: ViewRootForTest, action: SemanticsPropertyKey<*>) =
            nodes(root).filter { action in it.config }
                .let { fields -> fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.firstOrNull() }

        /**
         * Firebase delivers a data message with the fields `<key>=<value>;...` (a notification's
         * fields as on the wire, `gcm.n.title`, `gcm.n.body`, with `gcm.n.e=1`) to the app's
         * messaging service from the manifest: Android creates the service, which is handed the message.
         */
        fun push(fields: String) {
            val message = RemoteMessage.Builder("${app.packageName}@fcm.googleapis.com").apply {
                fields.split(';').filter { '=' in it }.forEach { field -> field.split('=', limit = 2).let { addData(it[0].trim(), it[1]) } }
            }.build()
            val service = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
                .maxBy { it.priority }.serviceInfo.name
            val controller = Robolectric.buildService(Class.forName(service).asSubclass(FirebaseMessagingService::class.java)).create()
            controller.get().onMessageReceived(message)
            controller.destroy()
        }

        /** The notifications that the app has posted and that are still shown, newest last. */
        fun notifications(): List<Notification> =
            app.getSystemService(NotificationManager::class.java)!!.activeNotifications.map { it.notification }

        /** The user taps the notification whose title or text reads [text]: its content intent is sent. */
        fun openNotification(text: String): Boolean {
            val shown = posted(text) ?: return false
            shown.notification.contentIntent.send()
            if (shown.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) app.getSystemService(NotificationManager::class.java)!!.cancel(shown.tag, shown.id)
            return true
        }

        /** The user swipes away the posted notification whose title or text is [text]: its delete intent is sent. */
        fun dismissNotification(text: String): Boolean {
            val shown = posted(text) ?: return false
            app.getSystemService(NotificationManager::class.java)!!.cancel(shown.tag, shown.id)
            shown.notification.deleteIntent?.send()
            return true
        }

        private fun posted(text: String) = app.getSystemService(NotificationManager::class.java)!!.activeNotifications.firstOrNull { posted ->
            listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).any { posted.notification.extras.getCharSequence(it)?.toString().equals(text, ignoreCase = true) }
        }

        /**
         * A system broadcast to the receivers that the manifest declares, each a new instance as
         * Android makes it: `<action>` in full, or after `android.intent.action.`;
         * PACKAGE_FULLY_REMOVED names the app's package, or `:<package>`.
         */
        fun broadcast(text: String) {
            val (name, removed) = text.split(':', limit = 2).let { it[0].trim() to it.getOrElse(1) { app.packageName } }
            val action = if ('.' in name) name else "android.intent.action.$name"
            val intent = Intent(action).apply { if (action == Intent.ACTION_PACKAGE_FULLY_REMOVED) data = Uri.parse("package:$removed") }
            app.packageManager.queryBroadcastReceivers(intent, 0).filter { it.activityInfo.isEnabled }.forEach { receiver ->
                println("== broadcast $action to ${receiver.activityInfo.name}")
                (Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
            }
        }

        /**
         * The phone rings with [number] (PHONE_STATE ringing), then the call ends (idle). Returns the
         * texts of the windows that the app showed over the call while it rang.
         */
        fun call(controller: ActivityController<MainActivity>, number: String): List<String> {
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
            repeat(10) { settle(controller, 5) }
            val overlay = overlay(controller)
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE))
            settle(controller)
            return overlay
        }

        /** The texts of the windows that the app shows over other apps (not its own screen or dialog). */
        fun overlay(controller: ActivityController<MainActivity>): List<String> =
            (Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views - roots(controller.get()).toSet()).flatMap { textsOf(it) }

        /**
         * Time passes: each work that the app has enqueued runs, its initial delay, period and
         * constraints met (work-testing's driver), and its unique name (else its worker) and
         * result are printed. Work that the runs enqueue waits for the next `work`.
         */
        fun runWork(controller: ActivityController<MainActivity>) {
            val database = WorkManagerImpl.getInstance(app).workDatabase
            val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
            WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach { info ->
                val spec = { database.workSpecDao().getWorkSpec(info.id.toString()) }
                // Work that an earlier run replaced under the same name is gone.
                val before = spec()?.takeIf { it.state == WorkInfo.State.ENQUEUED } ?: return@forEach
                val name = database.workNameDao().getNamesForWorkSpecId(info.id.toString()).firstOrNull() ?: before.workerClassName
                driver.setAllConstraintsMet(info.id)
                driver.setInitialDelayMet(info.id)
                if (before.isPeriodic) driver.setPeriodDelayMet(info.id)
                // Until it has run: finished, or enqueued again for a retry or its next period.
                repeat(20) {
                    val now = spec()
                    if (now != null && (now.state == WorkInfo.State.RUNNING || now.state == WorkInfo.State.ENQUEUED &&
                            now.runAttemptCount == before.runAttemptCount && now.periodCount == before.periodCount)) settle(controller, 5)
                }
                val result = spec()?.let { now ->
                    when {
                        now.periodCount > before.periodCount -> "ran, enqueued for its next period"
                        now.state == WorkInfo.State.ENQUEUED -> if (now.runAttemptCount > before.runAttemptCount) "to retry" else "not run"
                        else -> "${now.state}${now.output.keyValueMap.takeIf { it.isNotEmpty() }?.let { " $it" }.orEmpty()}"
                    }
                }
                println("== work $name: ${result ?: "replaced"}")
            }
        }

        private fun reads(node: SemanticsNode, text: String) =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.equals(text, ignoreCase = true) } ||
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.equals(text, ignoreCase = true) }

        private fun silent(node: SemanticsNode): Boolean = SemanticsProperties.Text !in node.config &&
            SemanticsProperties.EditableText !in node.config && SemanticsProperties.ContentDescription !in node.config && node.children.all { silent(it) }

        private fun clickable(node: SemanticsNode): SemanticsNode? =
            generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }

        fun nodes(root: ViewRootForTest) = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)

        fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
    }
}
