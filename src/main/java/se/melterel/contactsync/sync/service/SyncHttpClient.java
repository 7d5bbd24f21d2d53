/*
 * Turns one SyncML message into either a returned response or a SyncApiException.
 * postSyncMlDocument parses the URL, waits any initial delay, then posts the same body in a loop
 * made of a first attempt plus the allowed retries. Every post that gets an answer is reported to
 * the event tracker. A success or a 409 ends the loop, a 503 or a network failure sleeps and tries
 * again, and any other status throws. clearCookies is separate and only touches the shared cookie
 * jar.
 */
package se.melterel.contactsync.sync.service;

import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;

/**
 * Posts SyncML messages to the sync server. Network failures and a busy server (HTTP 503) are
 * retried with the delays of the {@link BackoffService}; each retry carries its number in the
 * {@code retry} query parameter so the server can tell a repeated message from a new one.
 */
public class SyncHttpClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncHttpClient.class);

    private static final MediaType SYNCML_WBXML = MediaType.get("application/vnd.syncml+wbxml");
    private static final String RETRY_PARAMETER = "retry";
    private static final String TRACKING_TYPE = "postSyncMlDocument";
    private static final String DURATION_MS_KEY = "duration_ms";
    private static final String MANUAL_SYNC_KEY = "manual";
    private static final String RETRY_KEY = "retry";

    private final SyncServiceApi mSyncServiceApi;
    private final ClearableCookieJar mCookieJar;
    private final EventTracker mEventTracker;
    private final BackoffService mBackoffService;

    public SyncHttpClient(SyncServiceApi syncServiceApi,
                          ClearableCookieJar cookieJar,
                          EventTracker eventTracker,
                          BackoffService backoffService) {
        mSyncServiceApi = syncServiceApi;
        mCookieJar = cookieJar;
        mEventTracker = eventTracker;
        mBackoffService = backoffService;
    }

    /**
     * Drops the cookies of earlier sessions. The jar is the one the sync OkHttpClient uses.
     */
    public void clearCookies() {
        mCookieJar.clearCookies();
    }

    /**
     * Posts one message and blocks until the server answers.
     *
     * @return a successful response with the server's SyncML message as body, or a 409 response
     * (another session of the user is still active), whose error body is already closed.
     * @throws SyncApiException for a malformed URL, for an HTTP error other than 409, when every
     *                          retry failed, or when the wait before a retry was interrupted
     *                          ({@code Aborted}).
     */
    public Response<ResponseBody> postSyncMlDocument(String url, byte[] syncDocument, boolean manualSync, Device device) throws SyncApiException {
        // HttpUrl.parse returns null for an unparsable string, so both a null and a malformed URL
        // fail here, before any wait or post.
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new SyncApiException(SyncApiException.Error.TransportURIMalformed, "Malformed sync url: " + url);
        }
        // The body is built once from the byte array and posted again unchanged on every retry.
        final RequestBody body = RequestBody.create(syncDocument, SYNCML_WBXML);
        final String userAgent = device == null ? null : device.getUserAgent();

        // The delay is read from the raw URL string; a result of zero or less makes sleep return
        // at once.
        sleep(mBackoffService.getInitialDelayMillis(url));

        // With BackoffServiceImpl the limit is 5, so attempts 0 to 5 give at most six posts.
        final int maxNumberOfRetries = mBackoffService.getMaxNumberOfRetries();
        IOException lastFailure = null;
        for (int attempt = 0; attempt <= maxNumberOfRetries; attempt++) {
            final String attemptUrl = attempt == 0 ? url
                    : httpUrl.newBuilder().setQueryParameter(RETRY_PARAMETER, String.valueOf(attempt)).build().toString();
            final long start = System.nanoTime();
            final Response<ResponseBody> response;
            try {
                response = mSyncServiceApi.postSyncMlDocument(attemptUrl, userAgent, body).execute();
            } catch (IOException e) {
                // The loop has no sleep after the last failed attempt, so it falls through to the
                // TransportError below. With BackoffServiceImpl a failure on attempt 2 waits
                // getNetworkErrorBackoffMillis(3), which is 20 s.
                lastFailure = e;
                LOGGER.warn("SyncML post failed (attempt {} of {}): {}", attempt + 1, maxNumberOfRetries + 1, e.getMessage());
                if (attempt < maxNumberOfRetries) {
                    sleep(mBackoffService.getNetworkErrorBackoffMillis(attempt + 1));
                }
                continue;
            }
            final int code = response.code();
            // Only answered posts are tracked. The duration covers the whole execute call, and the
            // attempt number is sent as the retry count, 0 for the first post.
            trackPost(code, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start), manualSync, attempt);

            if (response.isSuccessful()) {
                // A success without a body is not retried; it fails the post at once.
                if (response.body() == null) {
                    throw new SyncApiException(SyncApiException.Error.RepresentationError, "SyncML response without body");
                }
                if (attempt > 0) {
                    LOGGER.info("SyncML post succeeded after {} retries.", attempt);
                }
                return response;
            }

            // The error body is closed before any return or throw, so a caller holding a 409 must
            // not read it.
            closeErrorBody(response);
            if (code == HttpURLConnection.HTTP_CONFLICT) {
                return response;
            }
            // A 503 on the last attempt skips this branch and throws ServerBusy through
            // errorForStatus.
            if (code == HttpURLConnection.HTTP_UNAVAILABLE && attempt < maxNumberOfRetries) {
                LOGGER.warn("Sync server busy (HTTP 503), will retry.");
                sleep(mBackoffService.getServerBusyBackoffMillis());
                continue;
            }
            throw new SyncApiException(errorForStatus(code), "SyncML post failed with HTTP " + code);
        }
        // Reached only when the last attempt ended in an IOException, since every other path in
        // the loop returns, throws or retries; lastFailure is that exception.
        throw new SyncApiException(SyncApiException.Error.TransportError,
                "SyncML post failed after " + (maxNumberOfRetries + 1) + " attempts", lastFailure);
    }

    /**
     * 401 and 403 map to AuthenticationFailed, 503 to ServerBusy, any other status of 500 or more
     * to ServerError, and everything else, such as 404, to TransportError.
     */
    private static SyncApiException.Error errorForStatus(int code) {
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
            return SyncApiException.Error.AuthenticationFailed;
        }
        if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
            return SyncApiException.Error.ServerBusy;
        }
        if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            return SyncApiException.Error.ServerError;
        }
        return SyncApiException.Error.TransportError;
    }

    private static void closeErrorBody(Response<ResponseBody> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            errorBody.close();
        }
    }

    private static void sleep(long millis) throws SyncApiException {
        if (millis <= 0) {
            return;
        }
        LOGGER.info("Backing off {} ms before posting SyncML message.", millis);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that code further up the thread can still see the
            // interruption after catching Aborted.
            Thread.currentThread().interrupt();
            throw new SyncApiException(SyncApiException.Error.Aborted, "Interrupted while backing off", e);
        }
    }

    /**
     * Same event type as other REST calls, told apart by the type key, with duration, manual flag
     * and retry number added.
     */
    private void trackPost(int statusCode, long durationMillis, boolean manualSync, int retry) {
        Bundle data = new Bundle();
        data.putString(EventTracker.TYPE_KEY, TRACKING_TYPE);
        data.putInt(EventTracker.STATUS_CODE_KEY, statusCode);
        data.putLong(DURATION_MS_KEY, durationMillis);
        data.putBoolean(MANUAL_SYNC_KEY, manualSync);
        data.putInt(RETRY_KEY, retry);
        mEventTracker.trackEvent(Events.of(EventType.REST_CALL).data(data).build());
    }
}
