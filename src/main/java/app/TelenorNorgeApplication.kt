/*
 * Application entry point whose startup depends on Hilt field injection. Once super.onCreate has
 * filled the lateinit fields, it sets up Firebase through the facade and subscribes the device to
 * a messaging topic. It then registers a ForegroundObserver on the process lifecycle and starts
 * the Connect SDK. It also exposes the dependency graph as entry points for classes that Hilt does
 * not build.
 */
package app

import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.messaging.FirebaseMessaging

import app.dagger.MainAppComponent
import app.dagger.TelenorNorgeComponent

import dagger.hilt.EntryPoints
import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.facade.FirebaseFacade
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.resources.SyncApplication
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager

@HiltAndroidApp(SyncApplication::class)
class TelenorNorgeApplication : Hilt_TelenorNorgeApplication(), LogFacade {

    @Inject
    lateinit var eventTracker: EventTracker

    @Inject
    lateinit var firebaseFacade: FirebaseFacade

    @Inject
    lateinit var connectApiManager: ConnectApiManager

    @Inject
    lateinit var syncSettingsDataStore: SyncSettingsDataStore

    /**
     * The dependency graph's getters, for the view model factories that are not built by Hilt,
     * and the injection methods of the older classes (`getAppComponent().inject(this)`).
     */
    val appComponent: TelenorNorgeComponent
        get() = EntryPoints.get(this, TelenorNorgeComponent::class.java)

    /**
     * The same entry point under the older version's main-component type.
     */
    val mainAppComponent: MainAppComponent
        get() = appComponent

    override fun onCreate() {
        // This must stay first, because the generated base class injects the fields here; reading
        // any lateinit field before this call throws UninitializedPropertyAccessException.
        super.onCreate()

        firebaseFacade.init(this)
        FirebaseMessaging.getInstance().subscribeToTopic("REMOTE_CONFIG_PUSH")
        // ProcessLifecycleOwner sends ON_START once, when the first activity starts after the app
        // was in the background, rather than once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            ForegroundObserver(syncSettingsDataStore, eventTracker)
        )

        initConnectSdk()
    }

    private fun initConnectSdk() {
        // Runs last, after Firebase setup and observer registration.
        connectApiManager.api.initSdk()
    }
}
