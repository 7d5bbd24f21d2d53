/*
 * Adds an access token header to outgoing HTTP requests when a connect ID is stored. For connected
 * users it asks TokenManager for a valid token, blocking the calling thread, and tries up to
 * MAX_RETRIES times with a growing delay between attempts. On success the request goes on, with
 * the header only for a TelenorIdPlus user. If every attempt fails, it returns a locally built
 * error response without sending the request, and each failure stage is reported to EventTracker.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect

import android.text.TextUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenManager
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenResult

class AccessTokenAuthenticatingInterceptor(
        private val mConnectSettingsStore: ConnectSettingsStore,
        private val mTokenManager: TokenManager,
        private val mEventTracker: EventTracker
) : AuthenticatingInterceptor {
    /**
     * With 2 attempts, the first failure waits one second and retries, and the second failure ends
     * with the local error response.
     */
    private val MAX_RETRIES = 2

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Without a connect ID the request passes through untouched and no token is fetched.
        if (mConnectSettingsStore.getConnectID().isNullOrEmpty()) {
            return chain.proceed(request)
        }

        for (i in 0 until MAX_RETRIES) {
            // runBlocking holds the network thread until the token manager finishes.
            val result = runBlocking { mTokenManager.getValidToken() }

            when (result) {
                is TokenResult.Success -> {
                    val accessToken = result.token
                    val requestBuilder = request.newBuilder()

                    // If no TelenorIdPlus user is stored, the request proceeds without any token
                    // header even though a token was obtained.
                    if (!TextUtils.isEmpty(mConnectSettingsStore.getTelenorIdPlusUser())) {
                        val accessTokenHeader = mConnectSettingsStore.getTelenorIdPlusAccessTokenHeaderKey()
                        requestBuilder.addHeader(accessTokenHeader, accessToken)
                    }

                    return chain.proceed(requestBuilder.build())
                }

                is TokenResult.Failure -> {
                    if (i == MAX_RETRIES - 1) {
                        mEventTracker.trackEvent(Events.of(EventType.ACCESS_TOKEN_RETRY_FAILED).build())

                        // Reports the failure's errorCode and message as the HTTP status and body,
                        // and the X-Error-Source header marks the response as made here rather
                        // than by the server.
                        return Response.Builder()
                                .request(request)
                                .protocol(Protocol.HTTP_1_1)
                                .code(result.errorCode)
                                .message(result.message)
                                .body(result.message.toResponseBody("text/plain".toMediaType()))
                                .addHeader("X-Error-Source", "Token-Authenticator")
                                .build()
                    } else {
                        mEventTracker.trackEvent(Events.of(EventType.ACCESS_TOKEN_INVALID).build())

                        runBlocking {
                            // The wait grows with the attempt index: i = 0 waits 1000 ms, and with
                            // MAX_RETRIES of 2 that is the only wait.
                            delay(1_000L * (i + 1))
                            mEventTracker.trackEvent(Events.of(EventType.ACCESS_TOKEN_RETRYING).build())
                        }
                    }
                }
            }
        }

        // This firing is an unlikely scenario
        return chain.proceed(request)
    }
}
