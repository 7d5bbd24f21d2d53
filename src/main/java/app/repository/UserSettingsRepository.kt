/*
 * Reads and writes per-user settings, addressed by connectId and key, through the REST service,
 * and turns each response into a Result. The read treats HTTP 403 as success with null. Post, put
 * and delete report success as true, and any other outcome as a localized generic error after
 * logging the key and response code. Exceptions from the service calls are not caught and reach
 * the caller.
 */
package app.repository

import android.content.Context

import app.net.RestServiceTelenorNorge

import java.net.HttpURLConnection
import no.telenor.sync.R

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.entity.UserSetting

class UserSettingsRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge
) : BaseRepository(mSyncSettingsDataStore), LogFacade {
    suspend fun getUserSetting(key: String): Result<UserSetting?> {
        val response = mRestServiceTelenor.getUserSettingAsync(connectId, key)
        // This is checked before isSuccessful, so a 403 yields success with null rather than an
        // error. Callers must handle null separately from failure.
        if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            return Result.success(null)
        }

        // A successful response with an empty body falls through to the logged failure, as does
        // any other non-403 status.
        if (response.isSuccessful) {
            val userSetting = response.body()
            if (userSetting != null) {
                return Result.success(userSetting)
            }
        }

        logger.error("Can't get user setting: $key, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun postUserSetting(userSetting: UserSetting): Result<Boolean> {
        val response = mRestServiceTelenor.postUserSettingAsync(connectId, userSetting)
        // Only the status is checked and the body is ignored, so these write methods return true
        // or a failure, never false.
        if (response.isSuccessful) {
            return Result.success(true)
        }

        logger.error("Can't post user setting: ${userSetting.key}, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun putUserSetting(userSetting: UserSetting): Result<Boolean> {
        // userSetting.key is used as the path key, so the key in the URL matches the key inside
        // the sent body.
        val response = mRestServiceTelenor.putUserSettingAsync(connectId, userSetting.key, userSetting)
        if (response.isSuccessful) {
            return Result.success(true)
        }

        logger.error("Can't put user setting: ${userSetting.key}, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun deleteUserSetting(key: String): Result<Boolean> {
        // Only the key is sent; the outcome rests entirely on the status the server returns for
        // it.
        val response = mRestServiceTelenor.deleteUserSettingAsync(connectId, key)
        if (response.isSuccessful) {
            return Result.success(true)
        }

        logger.error("Can't delete user setting: $key, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }
}
