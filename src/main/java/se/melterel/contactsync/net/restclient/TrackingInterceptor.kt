/*
 * Times and reports requests that carry a tracking tag header. Untagged requests pass straight
 * through. Tagged ones have the header removed and are sent, and then a REST_CALL analytics event
 * is recorded with the tag, the HTTP status code and the elapsed milliseconds.
 */
package se.melterel.contactsync.net.restclient

import androidx.core.os.bundleOf
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

class TrackingInterceptor(private val eventTracker: EventTracker) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val tag: String? = request.header(TRACKING_HEADER)
        return if (tag.isNullOrEmpty()) {
            chain.proceed(request)
        } else {
            // The tag header is stripped so it does not reach the server; only this copy is passed
            // on.
            val trackedRequest: Request = request.newBuilder().removeHeader(TRACKING_HEADER).build()
            val start: Long = System.nanoTime()
            // If proceed throws, no event is tracked and the exception propagates to the caller.
            val response: Response = chain.proceed(trackedRequest)
            val end: Long = System.nanoTime()
            // nanoTime is monotonic, so the difference is a true elapsed time; for example,
            // 2,500,000 ns becomes 2 ms because toMillis truncates.
            val duration: Long = TimeUnit.NANOSECONDS.toMillis(end - start)

            // Track only when tag is present
            eventTracker.trackEvent(
                Events.of(EventType.REST_CALL)
                    .data(
                        bundleOf(
                            "type" to tag,
                            "statusCode" to response.code,
                            DURATION_MS_KEY to duration
                        )
                    )
                    .build()
            )
            response
        }
    }

    private companion object {
        /** HTTP header used to tag requests for tracking. */
        @Deprecated("")
        const val TRACKING_HEADER: String = "X-Tracking-Tag"

        /** Value key for the duration in milliseconds within the tracked event payload. */
        @Deprecated("")
        const val DURATION_MS_KEY: String = "duration_ms"
    }
}
