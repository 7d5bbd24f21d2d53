/*
 * Hands out access tokens from the connect API, reusing the current token while it has more than
 * 20 minutes left and otherwise asking the API to update tokens. A mutex serializes every
 * getValidToken call, so expiry checks and refreshes never overlap. The API's callbacks are turned
 * into suspend calls, and each outcome becomes a TokenResult. The callback variant runs the lookup
 * on the IO dispatcher and reports back on Main.
 */
package se.melterel.contactsync.telenorcommonlibrary.connect

import java.util.Date

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.facade.ConnectSdkFacade

class TokenManager(private val mConnectApiManager: ConnectApiManager) :
    LogFacade {
    private val mutex = Mutex()
    suspend fun getValidToken(): TokenResult {
        // The lock is held across both the check and the fetch, so a waiting caller sees the
        // expiration left by an earlier refresh instead of starting a second update.
        mutex.withLock {
            val expirationDate = mConnectApiManager.api.getAccessTokenExpirationTime()
            logger.debug("Accesstoken expiration = {}", expirationDate)
            return if (shouldUseExistingAccessToken(expirationDate, Date())) {
                fetchCurrentToken()
            } else {
                refreshAccessToken()
            }
        }
    }

    /**
     * Each call launches a fresh coroutine with no parent scope, and the callback runs on the main
     * thread for both success and failure.
     */
    fun getValidTokenAsync(callback: (TokenResult) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = getValidToken()
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    // The existing token is only reused while it stays valid for more than 20 minutes.
    protected fun shouldUseExistingAccessToken(
        accessTokenExpirationDate: Date?,
        currentDate: Date?
    ): Boolean {
        // Example: an expiration 25 minutes ahead gives 1,500,000 ms > 1,200,000, so the token is
        // reused; exactly 20 minutes or a null date gives false and forces a refresh.
        val useExisting: Boolean = accessTokenExpirationDate != null && currentDate != null &&
                (accessTokenExpirationDate.time - currentDate.time) > 20 * 60 * 1000

        return useExisting
    }

    /**
     * Suspends until the API calls one callback method, and both paths resume normally, so errors
     * come back as TokenResult.Failure rather than as thrown exceptions.
     */
    private suspend fun fetchCurrentToken(): TokenResult =
        suspendCancellableCoroutine { continuation ->
            val validAccessTokenCallback = object : ConnectSdkFacade.Callback {
                override fun success(accessToken: String, usingExisting: Boolean) {
                    continuation.resume(TokenResult.Success(accessToken))
                }

                override fun error(errorCode: ConnectSdkFacade.ErrorCode, error: Throwable?) {
                    continuation.resume(
                        TokenResult.Failure(
                            errorCode = errorCode.code,
                            message = errorCode.message
                        )
                    )
                }
            }

            mConnectApiManager.api.getValidAccessToken(validAccessTokenCallback)
        }

    /**
     * Uses the same bridging as fetchCurrentToken, but calls updateTokens to get new tokens.
     */
    private suspend fun refreshAccessToken(): TokenResult = suspendCancellableCoroutine { continuation ->
        val validAccessTokenCallback = object : ConnectSdkFacade.Callback {
            override fun success(accessToken: String, usingExisting: Boolean) {
                continuation.resume(TokenResult.Success(accessToken))
            }

            override fun error(errorCode: ConnectSdkFacade.ErrorCode, error: Throwable?) {
                continuation.resume(
                    TokenResult.Failure(
                        errorCode = errorCode.code,
                        message = errorCode.message
                    )
                )
            }
        }
        mConnectApiManager.api.updateTokens(validAccessTokenCallback)
    }

}
