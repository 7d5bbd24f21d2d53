/*
 * After a package update, re-enables auto sync and resets two stored flags for a logged-in user,
 * then refreshes the stored sync URL and re-registers the device with the server. Each
 * callback-based call is wrapped in a suspending function and awaited inside runBlocking, so the
 * calling thread waits for both. The method returns true only when the user is logged in and both
 * remote calls succeed.
 */
package se.melterel.contactsync.sync.maintenance

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.firebase.RegisterDeviceInteractor
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.SyncSettings
import se.melterel.contactsync.repository.MobicalRepository

open class BasicPackageReplacedMaintanenceService(
    private val mMobicalRepository: MobicalRepository,
    private val mRegisterDeviceInteractor: RegisterDeviceInteractor,
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mAccountManagerService: AccountManagerService
) : PackageReplacedMaintanenceService, LogFacade {

    override fun onPackageUpdated(): Boolean {

        var successful = false

        // This blocks the calling thread until the data store emits its first user.
        val mobicalUser = mSyncSettingsDataStore.mobicalUser.blockingFirst()

        if (mobicalUser.isLoggedIn) {

            mAccountManagerService.setAutoSync(true)
            // These local settings are written before any network call, so they stay changed even
            // if both updates fail.
            mSyncSettingsDataStore.setDevInfSent(false)
            mSyncSettingsDataStore.setSendLogToServer(true)

            // runBlocking holds the caller until both updates have resumed, and the device update
            // starts only after the sync URI callback has fired; for example, a URI result of true
            // and a device result of false gives false.
            runBlocking {
                // Both updates always run, even if the first one fails
                val syncUriUpdated = updateSyncURI(mobicalUser.userId)
                val deviceUpdated = updateDevice(mobicalUser.userId)
                successful = syncUriUpdated && deviceUpdated

                if (successful) {
                    logger.info("Both sync URI and device are updated.")
                } else {
                    logger.info("Failed to update sync URI or device.")
                }
            }
        } else {
            logger.info("User not logged in. Worker result set to success.")
        }
        return successful
    }

    /**
     * Fetches the sync URL from the server and stores it locally.
     */
    suspend fun updateSyncURI(userId: String): Boolean = suspendCoroutine { continuation ->
        mMobicalRepository.getSettings(userId).enqueue(object : Callback<SyncSettings> {
            // A response counts only if it is HTTP-successful and carries a non-null
            // syncServerUrl; an error code, a null body or a null URL resumes with false and
            // leaves the stored URL untouched.
            override fun onResponse(
                call: Call<SyncSettings>,
                response: Response<SyncSettings>
            ) {
                val newServerUrl: String? = if (response.isSuccessful) {
                    val url = response.body()?.syncServerUrl
                    logger.info("Fetched sync URI from server: $url")
                    url
                } else {
                    logger.warn("Failed to fetch sync settings from server. Error code: ${response.code()}")
                    null
                }

                // Each callback path resumes the continuation exactly once; resuming twice would
                // throw.
                newServerUrl?.let {
                    mSyncSettingsDataStore.setSyncUrl(newServerUrl)
                    continuation.resume(true)
                } ?: kotlin.run {
                    continuation.resume(false)
                }
            }

            // Network or parsing failures end up here and count as a failed update instead of
            // throwing into runBlocking.
            override fun onFailure(call: Call<SyncSettings>, failure: Throwable) {
                logger.warn("Failed to fetch sync settings from server due to: $failure")
                continuation.resume(false)
            }
        })
    }

    /**
     * Puts device to backend.
     */
    private suspend fun updateDevice(userId: String): Boolean = suspendCoroutine { continuation ->
        mRegisterDeviceInteractor.execute(userId, object : RegisterDeviceInteractor.RegisterDeviceCallback {
            // The interactor reports through one of these two callbacks, so the result is only
            // whether registration succeeded, with no error detail.
            override fun onRegisteredSuccessfully() {
                logger.debug("Successfully updated device on server (putDevice).")
                continuation.resume(true)
            }

            override fun onFailedToRegisterDevice() {
                logger.debug("Failed to update device on server (putDevice).")
                continuation.resume(false)
            }
        })
    }
}
