/*
 * Declares an SDK wrapper contract that initializes, logs out and delivers access tokens through a
 * callback: success carries the token and a reused-token flag, error carries an ErrorCode. Fixed
 * codes 1001 and 1002 cover no user and no response, and HttpError uses the HTTP status as its
 * code.
 */
package se.melterel.contactsync.telenorcommonlibrary.facade

import java.util.Date

interface ConnectSdkFacade {

    fun initSdk()
    fun logout()
    fun updateTokens(accessTokenCallback: Callback)
    fun getValidAccessToken(accessTokenCallback: Callback)
    fun getAccessTokenExpirationTime(): Date?

    fun version(): Version

    enum class Version (private val mVersionName: String) {
        ID_PLUS("id_plus"),
        DIGITAL("digital");

        /**
         * Returns the stored name, so DIGITAL prints as "digital".
         */
        override fun toString(): String {
            return mVersionName
        }
    }

    sealed class ErrorCode {
        object NoSignedInUser: ErrorCode() {
            override val code = 1001
            override val message = "No signed in user"
        }
        object NoResponse: ErrorCode() {
            override val code = 1002
            override val message = "No response"
        }
        data class HttpError(val httpCode: Int, val errorMessage: String): ErrorCode() {
            override val code = httpCode
            override val message = errorMessage
        }

        abstract val code: Int
        abstract val message: String
    }

    interface Callback {
        fun success(accessToken: String, usingExisting: Boolean)
        fun error(errorCode: ErrorCode, error: Throwable? = null)
    }
}
