package se.melterel.contactsync.resources

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import androidx.work.Configuration
import dagger.hilt.android.EntryPointAccessors
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.dagger.LibraryAppEntryPoint
import se.melterel.contactsync.dagger.SyncLibraryComponent

/**
 * Base application class for the Contact Sync Library.
 *
 * Resolves library dependencies through [LibraryAppEntryPoint], supplies the WorkManager
 * configuration and announces its creation with a broadcast to its own package.
 *
 * @see LibraryAppEntryPoint for library-internal dependency access
 */
abstract class SyncApplication : Application(), Configuration.Provider {
    /**
     * Created on the first call and then reused, so only the context passed on that first call is
     * used; later contexts are ignored.
     */
    companion object {
        private var sSyncResources: SyncResources? = null

        @JvmStatic
        fun getSyncResources(context: Context): SyncResources {
            if (sSyncResources == null) {
                sSyncResources = SyncResourcesImpl(context)
            }
            return sSyncResources!!
        }
    }

    private lateinit var constantsProvider: ConstantsProvider

    /**
     * Each launch sends the APPLICATION_CREATED broadcast once, after the constants provider has
     * been resolved.
     */
    override fun onCreate() {
        super.onCreate()
        // Access constants through our Hilt EntryPoint
        val entryPoint = EntryPointAccessors.fromApplication(
            this,
            LibraryAppEntryPoint::class.java
        )
        constantsProvider = entryPoint.constantsProvider()
        // Building the client-log scheduler hands it to the logging's upload appender, which until
        // then drops the errors it gets (otherwise it is built only with the push handlers).
        entryPoint.logWorkScheduler()

        // Broadcast to our own package that the application has been created
        Intent("se.melterel.contactsync.action.APPLICATION_CREATED").apply {
            // Delivery is limited to receivers in the package the constants provider reports.
            setPackage(constantsProvider.getPackageName())
        }.also { sendBroadcast(it) }
    }

    /**
     * The entry point is looked up here instead of reusing onCreate's state, so this does not
     * depend on onCreate having run. Workers come from the injected factory.
     */
    override val workManagerConfiguration: Configuration get() {
        val entryPoint = EntryPointAccessors.fromApplication(
            this,
            LibraryAppEntryPoint::class.java
        )
        return Configuration.Builder()
            .setWorkerFactory(entryPoint.workerFactory())
            .build()
    }

    /**
     * The sync library's entry point, for the older library classes that inject themselves
     * (`getSyncLibraryComponent().inject(this)`).
     */
    val syncLibraryComponent: SyncLibraryComponent get() =
        EntryPointAccessors.fromApplication(this, SyncLibraryComponent::class.java)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate or any
        // other app code runs.
        MultiDex.install(this)
    }
}
