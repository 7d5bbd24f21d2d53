/*
 * Provides app settings from Firebase Remote Config. On construction it registers bundled XML
 * defaults and starts one asynchronous fetch, which activates the fetched values only if it
 * succeeds. Until then, reads return defaults or previously activated values. Each getter reads
 * either directly on the caller's thread or through a one-shot flow on the IO dispatcher.
 */
package se.melterel.contactsync.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.slf4j.Logger
import se.melterel.contactsync.clientapi.settings.SettingsInterface
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsynclibrary.R

class RemoteConfigRepositoryFirebase(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val settingsInterface: SettingsInterface
) : RemoteConfigRepository, LogFacade {

    init {
        // Registered before the fetch starts, so that keys missing remotely still resolve to
        // bundled values.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetchAndActivateRemoteConfig()
    }

    private fun fetchAndActivateRemoteConfig() {
        val cacheExpiration: Long = calculateCacheExpiration()

        // The fetch is not awaited, so the constructor returns before any new values arrive.
        firebaseRemoteConfig.fetch(cacheExpiration).also {
            // Fetched values stay invisible to getters until activate runs, and a failed fetch
            // leaves the active values unchanged.
            it.addOnCompleteListener { task ->
                if (task.isSuccessful) firebaseRemoteConfig.activate() else logFailure(task)
            }
        }
    }

    private fun logFailure(task: Task<Void>?) {
        logger.error("Failed to queryRemoteValues")
        if (task == null) {
            logger.error("task is null")
        } else if (task.exception != null) {
            logger.error("Exception")
            task.exception!!.printStackTrace()
        }
    }

    private fun calculateCacheExpiration(): Long {
        val configSettings = firebaseRemoteConfig.info.configSettings
        val fetchInterval = configSettings.minimumFetchIntervalInSeconds
        // Zero bypasses the fetch cache; otherwise, for example, 3600 reuses cached values younger
        // than an hour.
        return if (settingsInterface.forceUpdateRemoteConfig()) 0 else fetchInterval
    }

    override fun getString(key: String): Flow<String> {
        // Cold flow: each collection reads the currently active value once, then completes,
        // without emitting later activations.
        return flow {
            emit(firebaseRemoteConfig.getString(key))
        }.flowOn(Dispatchers.IO).distinctUntilChanged()
    }

    /**
     * Reads on the caller's thread, returning whatever is active at that moment.
     */
    override fun getStringSync(key: String): String = firebaseRemoteConfig.getString(key)

    override fun getBoolean(key: String): Flow<Boolean> {
        return flow {
            emit(firebaseRemoteConfig.getBoolean(key))
        }.flowOn(Dispatchers.IO).distinctUntilChanged()
    }

    override fun getBooleanSync(key: String): Boolean = firebaseRemoteConfig.getBoolean(key)

    override fun getLong(key: String): Flow<Long> {
        return flow {
            emit(firebaseRemoteConfig.getLong(key))
        }.flowOn(Dispatchers.IO).distinctUntilChanged()
    }

    override fun getLongSync(key: String): Long = firebaseRemoteConfig.getLong(key)

    override fun getDouble(key: String): Flow<Double> {
        return flow {
            emit(firebaseRemoteConfig.getDouble(key))
        }.flowOn(Dispatchers.IO).distinctUntilChanged()
    }

    override fun getDoubleSync(key: String): Double = firebaseRemoteConfig.getDouble(key)
}
