/*
 * Wraps each OkHttp call so that any exception thrown further down the chain becomes a synthetic
 * response instead of propagating to the caller.
 */
package se.melterel.contactsync.net.restclient

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Prevents failures of IO operations from passing through and crashing the application
 */
class SafeCallInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // runCatching catches every Throwable, not only IOException; on failure the response gets
        // code 0, and its status message and plain-text body both hold the exception message, or
        // an empty string if there is none.
        return runCatching {
            chain.proceed(request)
        }
            .fold(
                onFailure = { ex ->
                    val message: String = ex.message ?: ""
                    Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(0)
                        .message(message)
                        .body(message.toResponseBody("text/plain".toMediaType()))
                        .build()
                },
                onSuccess = { response ->
                    response
                },
            )
    }
}
