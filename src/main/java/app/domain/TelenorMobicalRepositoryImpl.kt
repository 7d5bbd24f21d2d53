/*
 * Turns user, subscription, setting and event requests into Retrofit calls on the Telenor REST
 * service, without running them. Most requests need the connect ID of the logged-in user, which is
 * read from the sync settings store. Subscription lookups and event tracking also send the device
 * ID from the device repository. The caller runs the returned call and handles its result.
 */
package app.domain

import app.entity.MagnetEvent
import app.entity.TelenorSubscription
import app.net.RestServiceTelenorNorge
import app.repository.TelenorMobicalRepository

import retrofit2.Call

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.net.restclient.payload.User
import se.melterel.contactsync.repository.DeviceRepository
import se.melterel.contactsync.telenorcommonlibrary.entity.UserSetting

class TelenorMobicalRepositoryImpl constructor(
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mDeviceRepository: DeviceRepository
) : TelenorMobicalRepository {

    override fun getUser(connectId: String): Call<User> {
        return mRestServiceTelenor.getUser(connectId)
    }

    override fun createUser(connectId: String): Call<User> {
        return mRestServiceTelenor.createUser(connectId)
    }

    @Throws(NoUserException::class)
    override fun getTelenorSubscription(): Call<TelenorSubscription> {
        // Both the connect ID and the saved device's ID are read before the call is built, so a
        // logged-out user throws here.
        return mRestServiceTelenor.getTelenorSubscription(getConnectId(), mDeviceRepository.loadDevice().deviceId)
    }

    @Throws(NoUserException::class)
    override fun getAllUserSettings(): Call<List<UserSetting>> {
        return mRestServiceTelenor.getAllUserSettings(getConnectId())
    }

    @Throws(NoUserException::class)
    override fun getUserSetting(key: String): Call<UserSetting> {
        return mRestServiceTelenor.getUserSetting(getConnectId(), key)
    }

    @Throws(NoUserException::class)
    override fun putUserSetting(userSetting: UserSetting): Call<UserSetting> {
        // The setting's own key is used as the path key, so the key and the body cannot differ.
        return mRestServiceTelenor.putUserSetting(getConnectId(), userSetting.key, userSetting)
    }

    @Throws(NoUserException::class)
    override fun postUserSetting(userSetting: UserSetting): Call<UserSetting> {
        return mRestServiceTelenor.postUserSetting(getConnectId(), userSetting)
    }

    @Throws(NoUserException::class)
    override fun deleteUserSetting(key: String): Call<Void> {
        return mRestServiceTelenor.deleteUserSetting(getConnectId(), key)
    }

    @Throws(NoUserException::class)
    override fun trackMagnetEvent(magnetEvent: MagnetEvent): Call<Void> {

        return mRestServiceTelenor.trackMagnetEvent(getConnectId(), mDeviceRepository.loadDevice().deviceId, magnetEvent)
    }

    @Throws(NoUserException::class)
    private fun getConnectId(): String {
        // This blocks the calling thread until the user stream emits its first value.
        val mobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst()

        // A logged-out user throws instead of returning an ID, so no request is ever built without
        // one.
        if (mobicalUser.isLoggedOut) {
            throw NoUserException("not logged into connect")
        } else {
            return mobicalUser.userId
        }
    }
}
