/*
 * Declares the Telenor-specific backend calls on top of the shared common repository. They read
 * the subscription, read, create, replace and delete user settings by key, and track events. Each
 * method only builds a Retrofit Call, so no request is sent until the caller executes or enqueues
 * it.
 */
package app.repository

import app.entity.MagnetEvent
import app.entity.TelenorSubscription
import retrofit2.Call
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.telenorcommonlibrary.entity.UserSetting
import se.melterel.contactsync.telenorcommonlibrary.repository.MobicalRepositoryTelenorCommon

interface TelenorMobicalRepository : MobicalRepositoryTelenorCommon {
    /**
     * Every method declares NoUserException, so Java callers must handle it; Kotlin does not
     * enforce the check.
     */
    @Throws(NoUserException::class)
    fun getTelenorSubscription(): Call<TelenorSubscription>

    @Throws(NoUserException::class)
    fun getUserSetting(key: String): Call<UserSetting>

    @Throws(NoUserException::class)
    fun getAllUserSettings(): Call<List<UserSetting>>

    @Throws(NoUserException::class)
    fun putUserSetting(userSetting: UserSetting): Call<UserSetting>

    @Throws(NoUserException::class)
    fun postUserSetting(userSetting: UserSetting): Call<UserSetting>

    @Throws(NoUserException::class)
    fun deleteUserSetting(key: String): Call<Void>

    @Throws(NoUserException::class)
    fun trackMagnetEvent(magnetEvent: MagnetEvent): Call<Void>
}
