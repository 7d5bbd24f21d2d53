/*
 * Implements ConnectSdkFacade on top of the static ConnectSdk and reports itself as the ID_PLUS
 * version. initSdk must run before the other calls, because it configures the SDK from app
 * resources. getValidAccessToken answers at once with the token the SDK already holds.
 * updateTokens asks the SDK for a refresh and maps each of its callback outcomes onto the facade
 * callback. Refresh failures and refresh successes are sent to the EventTracker, while handing
 * back an already stored token is never tracked as a success.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect

import android.content.Context
import android.os.Bundle

import com.talrimex.connect.ConnectSdk
import com.talrimex.connect.id.AccessTokenCallback
import com.talrimex.connect.id.ConnectTokensTO
import com.talrimex.connect.id.IdProvider

import java.util.Date

import retrofit2.Call
import retrofit2.Response

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.R
import se.melterel.contactsync.telenorcommonlibrary.facade.ConnectSdkFacade

class ConnectSdkFacadeIdPlus(private val mContext: Context, private val mEventTracker: EventTracker) : ConnectSdkFacade, LogFacade {


    override fun initSdk() {
        // Staging flag, client ID and redirect URI come from resources; ConnectLoginModel reads
        // the redirect URI back from ConnectSdk to choose the browser type.
        ConnectSdk.sdkInitialize(
            mContext,
            IdProvider.IBIS,
            mContext.resources.getBoolean(R.bool.connect_use_staging),
            false,
            false,
            mContext.resources.getString(R.string.connect_client_id),
            mContext.resources.getString(R.string.connect_redirect_uri)
        )
    }

    override fun getAccessTokenExpirationTime(): Date? {
        logger.debug("getAccessTokenExpirationTime  = " + ConnectSdk.getAccessTokenExpirationTime())
        return ConnectSdk.getAccessTokenExpirationTime()
    }

    override fun getValidAccessToken(accessTokenCallback: ConnectSdkFacade.Callback) {
        logger.debug("getValidAccessToken()")
        val accessToken = ConnectSdk.getAccessToken()
        // A null or empty stored token is reported as NoSignedInUser instead of starting a
        // refresh.
        if (accessToken.isNullOrEmpty()) {
            val errorCode = ConnectSdkFacade.ErrorCode.NoSignedInUser
            accessTokenCallback.error(errorCode)
            // The code is passed by name, so it lands under the "errorCode" key.
            trackFailed(errorCode = errorCode.code.toString())
        } else {
            // The second argument is true here and false after a refresh; it marks the token as
            // the existing one, and trackSuccessfulResponse skips the event for it.
            accessTokenCallback.success(accessToken, true)
            trackSuccessfulResponse(true)
        }
    }


    override fun updateTokens(accessTokenCallback: ConnectSdkFacade.Callback) {
        logger.debug("updateTokens")
        // The result arrives later through one of the callbacks below, each of which forwards to
        // accessTokenCallback and records an event.
        ConnectSdk.updateTokens(object : AccessTokenCallback {
            override fun success(accessToken: String) {
                logger.debug("updateTokens, success")
                accessTokenCallback.success(accessToken, false)
                trackSuccessfulResponse(false)
            }

            override fun unsuccessfulResult(response: Response<*>, userDataRemoved: Boolean) {
                logger.debug("updateTokens, unsuccess " + response.message())
                val errorCode = ConnectSdkFacade.ErrorCode.HttpError(response.code(), response.message())
                // These arguments are positional, so the HTTP error's code is stored under
                // "responseCode" and its message under "description", unlike the other branches,
                // which use "errorCode".
                trackFailed(errorCode.code.toString(), errorCode.message)
                accessTokenCallback.error(errorCode)
            }

            override fun failure(call: Call<ConnectTokensTO>, error: Throwable) {
                logger.debug("updateTokens, failure " + error.message)
                // A failure without an HTTP response maps to NoResponse, and the throwable is
                // handed on so the caller sees the cause.
                val errorCode = ConnectSdkFacade.ErrorCode.NoResponse
                trackFailed(errorCode = errorCode.code.toString(), description = errorCode.message)
                accessTokenCallback.error(errorCode, error)
            }

            override fun noSignedInUser() {
                logger.debug("updateTokens, noSignedInUser ")
                val errorCode = ConnectSdkFacade.ErrorCode.NoSignedInUser
                trackFailed(errorCode = errorCode.code.toString(), description = errorCode.message)
                accessTokenCallback.error(errorCode)
            }
        })
    }


    override fun logout() {
        ConnectSdk.logout()
    }

    override fun version(): ConnectSdkFacade.Version {
        return ConnectSdkFacade.Version.ID_PLUS
    }

    /**
     * Only the non-null arguments become keys, so the set of keys in a failure event depends on
     * which branch reported it.
     */
    private fun trackFailed(responseCode: String? = null, description: String? = null, errorCode: String? = null, customData: String? = null) {

        val data = Bundle()
        if (responseCode != null) data.putString("responseCode", responseCode)
        if (description != null) data.putString("description", description)
        if (errorCode != null) data.putString("errorCode", errorCode)
        if (customData != null) data.putString("customData", customData)

        mEventTracker.trackEvent(Events.of(EventType.REFRESH_ACCESS_TOKEN_FAILED)
            .data(data)
            .build()
        )
    }


    private fun trackSuccessfulResponse(usingExistingToken: Boolean) {
        // never track if we use existing token
        if (!usingExistingToken) {
            mEventTracker.trackEvent(
                Events.of(EventType.REFRESH_ACCESS_TOKEN_SUCCESS)
                    .build()
            )
        }
    }

}
