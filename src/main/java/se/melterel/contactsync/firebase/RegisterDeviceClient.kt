package se.melterel.contactsync.firebase

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.UserDevice
import se.melterel.contactsync.repository.MobicalRepository

/**
 * Puts this device to the backend for a user. The Firebase token is fetched first, so that a
 * token that Firebase has just issued is known before the device (with its cloud id) is sent.
 */
class RegisterDeviceClient(
    private val mMobicalRepository: MobicalRepository,
    private val mFirebaseMessagingSubscriptionService: FirebaseMessagingSubscriptionService,
) : LogFacade {

    /**
     * Building the device request can block (it may fetch a missing token), so it runs here and
     * never on the thread that delivers the token task's result.
     */
    private val mExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * Returns at once. The callback gets onSuccess for a 2xx answer, and onError with an
     * [HttpException] for any other status or with the network failure.
     */
    fun registerDevice(userId: String, callback: RegisterDeviceInteractor.RegisterDeviceCallback) {
        mFirebaseMessagingSubscriptionService.token.addOnCompleteListener(mExecutor) { task ->
            // A failed token fetch does not stop the registration: the device is then sent with
            // the token stored earlier, if any.
            if (!task.isSuccessful) {
                logger.warn("Failed to fetch Firebase token before registering device.", task.exception)
            }
            putDevice(userId, callback)
        }
    }

    private fun putDevice(userId: String, callback: RegisterDeviceInteractor.RegisterDeviceCallback) {
        val call: Call<UserDevice> = try {
            mMobicalRepository.putDevice(userId)
        } catch (e: RuntimeException) {
            logger.warn("Failed to build device registration request.", e)
            callback.onError(e)
            return
        }
        call.enqueue(object : Callback<UserDevice> {
            override fun onResponse(call: Call<UserDevice>, response: Response<UserDevice>) {
                if (response.isSuccessful) {
                    logger.info("Device registered for user.")
                    callback.onSuccess()
                } else {
                    logger.warn("Failed to register device, response code: {}.", response.code())
                    callback.onError(HttpException(response))
                }
            }

            override fun onFailure(call: Call<UserDevice>, failure: Throwable) {
                logger.warn("Failed to register device due to: {}.", failure.message)
                callback.onError(failure)
            }
        })
    }
}
