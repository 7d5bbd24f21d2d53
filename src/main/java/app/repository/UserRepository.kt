/*
 * Wraps user-related REST calls (user lookup or creation, email, and the delete-account URL) into
 * Result values. getUser fetches the user first and creates it only on HTTP 404, flagging it as
 * newly created; other failures become a localized generic error. getDeleteAccountUrl also checks
 * the returned URL with domainValidator before handing it out. Exceptions thrown by the service
 * calls are not caught here, so they reach the caller.
 */
package app.repository

import android.content.Context

import app.net.RestServiceTelenorNorge

import java.net.HttpURLConnection
import no.telenor.sync.R

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.User
import se.melterel.contactsync.utils.DomainValidator

class UserRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val domainValidator: DomainValidator): BaseRepository(mSyncSettingsDataStore), LogFacade {
    suspend fun getUser(userId: String): Result<User> {
        var response = mRestServiceTelenor.getUserAsync(userId)
        mSyncSettingsDataStore.logout()

        if (response.isSuccessful && response.body() != null) {
            logger.debug("Retrieved user: ${response.body()}")
            return Result.success(response.body()!!)
        } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            // A 404 on lookup is taken to mean no user exists, so one is created with the same
            // userId. The response variable is reused for the creation result.
            response = mRestServiceTelenor.createUserAsync(userId)
            if (response.isSuccessful && response.body() != null) {
                logger.debug("Created user: ${response.body()}")
                val user = response.body()!!
                // isCreatedFirstTime is set only on this path, which lets callers tell a new user
                // from an existing one.
                user.isCreatedFirstTime = true
                return Result.success(user)
            }
        }

        // This is reached for any non-404 lookup failure and for a create call that fails or
        // returns no body.
        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }

    suspend fun getEmail(): Result<String> {
        val response = mRestServiceTelenor.getEmailAsync()

        // A failed response and a body whose email is null both fall through to the generic
        // failure.
        if (response.isSuccessful && response.body()?.email != null) {
            val email = response.body()!!.email!!
            logger.debug("Retrieved email: $email")
            return Result.success(response.body()!!.email!!)
        }

        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun getDeleteAccountUrl(): Result<String> {
        val response = mRestServiceTelenor.getDeleteAccountUrlAsync(connectId)
        val url = response.body()?.value

        return if (url != null) {
            // A URL the validator rejects is returned as a failure with the URL in its message, so
            // it is never returned as success.
            if (domainValidator.validate(url)) {
                Result.success(url)
            } else {
                Result.failure(Exception("Delete account url does not validate: $url"))
            }
        } else {
            // A null body or a null value gives a failure carrying the HTTP code, which helps tell
            // server errors apart here.
            Result.failure(Exception("Can't get delete account url, response code = ${response.code()}"))
        }
    }
}
