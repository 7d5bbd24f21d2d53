/*
 * Adds retrying to OkHttpTransport's post. Each attempt is reissued with a retry query parameter
 * that counts the previous attempts. Network failures are retried after a doubling sleep, and HTTP
 * statuses in a configurable set, 503 by default, are retried after a fixed 5 second sleep.
 * Attempts are capped by mMaxNbrRetries, the outcome is reported to analytics, and running out of
 * attempts throws TransportException. If the server url's backoff query parameter equals
 * dobackoff, the first post after initialize waits 5 seconds before its first attempt.
 */
package se.melterel.contactsync.net.synctransport;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import se.melterel.contactsync.analytics.AnalyticsDispatcher;
import se.melterel.contactsync.exception.RetryableNetworkException;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.repository.DeviceRepository;

public class RetryingOkHttpTransport extends OkHttpTransport {

    public static final int DEFAULT_RETRIES = 5;
    protected static final String BACKOFF_PARAMETER = "backoff";
    protected static final String BACKOFF_PARAMETER_VALUE = "dobackoff";
    protected static final long CONSTANT_BACKOFF_MILLIS = 5000; // Delay in millis between retries
    private static final long MAX_BACKOFF_MS = 40000;
    private static final long START_BACKOFF_MS = 5000;
    private static final String TAG = RetryingOkHttpTransport.class.getSimpleName();
    /**
     * Current exponential sleep, reset to START_BACKOFF_MS at the start of each post.
     */
    private long mBackoffMs;
    private Context mContext;
    private int mMaxNbrRetries = DEFAULT_RETRIES;
    /**
     * Set by initialize and cleared after the one delay it causes.
     */
    private boolean mShouldDelaySending;
    private HashSet<Integer> mHttpRetryErrors;

    public RetryingOkHttpTransport(OkHttpClient client,
                                   Context context,
                                   SyncServiceApi syncServiceApi,
                                   DeviceRepository deviceRepository) {
        super(client, syncServiceApi, deviceRepository);
        mContext = context;
        // Create list of HTTP errors that should trigger a retry
        mHttpRetryErrors = new HashSet<>();
        mHttpRetryErrors.add(503);
    }

    @Override
    public void initialize(String url) {
        super.initialize(url);

        // Check if custom back-off is enabled for this url
        if (containsBackoffParameter(url)) {
            mShouldDelaySending = true;
        }
    }

    protected boolean containsBackoffParameter(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // Only the exact value counts; backoff=true or an empty value leaves sending undelayed.
        String value = parsed.queryParameter(BACKOFF_PARAMETER);
        // If the parameter is not present
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Check that the value is the expected one
        return BACKOFF_PARAMETER_VALUE.equals(value);
    }

    public void addHttpRetryError(int error) {
        mHttpRetryErrors.add(error);
    }

    /**
     * A value of 0 or less means no attempt is made, and post throws TransportException straight
     * away.
     */
    public void setNbrRetries(int nbrRetries) {
        mMaxNbrRetries = nbrRetries;
    }

    @Override
    protected okhttp3.Response post(okhttp3.Request originalRequest) throws IOException {
        mBackoffMs = START_BACKOFF_MS;

        okhttp3.Response response = null;

        String errorMessageOnTermination = "";
        int retryCount = 0;

        // Ends on the first response whose status is not a retry status, when retryCount reaches
        // the limit, or on a break after an interrupted sleep. Exceptions not caught below
        // propagate straight out.
        while (response == null && retryCount < mMaxNbrRetries) {
            try {
                delayPostIfRequired();
                // Retry if there is something wrong with server or network
                // or if the response code is one of the retry errors.
                okhttp3.Request request = appendRetryParameter(originalRequest, retryCount);
                response = super.post(request);
            } catch (SocketTimeoutException e) {
                Log.warn(TAG, "Got SocketTimeoutException, retry...");
                errorMessageOnTermination = e.getMessage();
            } catch (ConnectTimeoutException e) {
                Log.warn(TAG, "Got ConnectTimeoutException, retry...");
                errorMessageOnTermination = e.getMessage();
            } catch (SSLException e) {
                // Don't retry if the certificate doesn't match the host
                if (e.getMessage() != null && e.getMessage().contains("hostname in certificate")) {
                    // Rethrowing here ends post with no analytics report.
                    throw e;
                }
                Log.warn(TAG, "Got SSLException, probably switching networks, retry...");
                errorMessageOnTermination = e.getMessage();
                if (!exponentialBackoff()) {
                    break;
                }
            } catch (UnknownHostException e) {
                Log.warn(TAG, "Got UnknownHostException, lost network, retry...");
                errorMessageOnTermination = e.getMessage();
                if (!exponentialBackoff()) {
                    break;
                }
            } catch (HttpHostConnectException e) {
                Log.warn(TAG, "Got HttpHostConnectException, lost network, retry...");
                errorMessageOnTermination = e.getMessage();
                if (!exponentialBackoff()) {
                    break;
                }
            } catch (RetryableNetworkException e) {
                // Don't retry if the certificate doesn't match the host; the base post keeps only
                // the original message (OkHttp's reads "Hostname <host> not verified")
                String message = e.getMessage();
                if (message != null && (message.contains("hostname in certificate")
                        || (message.contains("Hostname ") && message.contains(" not verified")))) {
                    // Rethrown as SSLException, so callers see the same type as a direct
                    // certificate mismatch.
                    throw new SSLException(message);
                }
                Log.warn(TAG, "Got retryableNetworkException, lost network, retry...");
                errorMessageOnTermination = e.getMessage();
                // exponentialBackoff returns false only when its sleep is interrupted, and that
                // ends the loop early.
                if (!exponentialBackoff()) {
                    break;
                }
            }

            if (response != null) {
                int httpStatus = response.code();
                // Retry above http error codes
                if (mHttpRetryErrors.contains(httpStatus)) {
                    Log.warn(TAG, "Expected HTTP 200, got " + httpStatus);
                    // Release response
                    response.body().close();
                    retryCount++;
                    // reset the response (we should retry)
                    response = null;
                    if (!constantBackoff()) {
                        break;
                    }
                }
            } else {
                // Each caught exception counts as one attempt.
                retryCount++;
            }
        }

        // Example with 5 retries: two 503 replies then a 200 give retryCount 2 and a recovered
        // report, while five failures give retryCount 5 and a never-recovered report. An
        // interrupted sleep after a caught exception breaks before the count rises, so it gets no
        // never-recovered report.
        if (response != null && retryCount > 0) {
            AnalyticsDispatcher.get(mContext).trackRecoveredFromRetry(retryCount, errorMessageOnTermination);
        } else if (response == null && retryCount == mMaxNbrRetries) {
            AnalyticsDispatcher.get(mContext).trackNeverRecoveredAfterRetry(errorMessageOnTermination);
        }

        if (response == null) {
            // The message is the last caught exception's message, or empty if only retry statuses
            // occurred.
            throw new TransportException(errorMessageOnTermination);
        }

        return response;
    }

    private okhttp3.Request appendRetryParameter(okhttp3.Request originalRequest, int retryCount) {
        return originalRequest.newBuilder()
                .url(appendParameterToUrl(originalRequest.url().toString(),
                        "retry",
                        String.valueOf(retryCount)))
                .build();
    }

    protected String appendParameterToUrl(String url, String parameter, String value) {
        HttpUrl urlWithParameter =
                HttpUrl.parse(url)
                        .newBuilder()
                        .setQueryParameter(parameter, value)
                        .build();
        return urlWithParameter.toString();
    }

    protected void delayPostIfRequired() {
        if (mShouldDelaySending) {
            // A single fixed 5 second wait before the first attempt; if the sleep is interrupted,
            // that result is ignored.
            constantBackoff();
            // Reset in case we initialize with another url
            mShouldDelaySending = false;
        }
    }

    private boolean exponentialBackoff() {
        // Sleeps 5, 10, 20 and 40 seconds on successive failures within one post. After that
        // mBackoffMs is 80000, above the cap, and further retries happen without sleeping.
        if (mBackoffMs <= MAX_BACKOFF_MS) {
            // Log that we are backing off
            Log.info(TAG, "exponentialBackoff(): Backoff " + mBackoffMs + " ms");
            try {
                Thread.sleep(mBackoffMs);
                mBackoffMs = mBackoffMs * 2;
            } catch (InterruptedException e) {
                Log.info(TAG, "exponentialBackoff(): Backoff sleep was interrupted");
                return false;
            }
        }
        return true;
    }

    private boolean constantBackoff() {
        try {
            // Log that we are backing off
            Log.info(TAG, "constantBackoff(): Backoff " + CONSTANT_BACKOFF_MILLIS + " ms");
            Thread.sleep(CONSTANT_BACKOFF_MILLIS);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.info(TAG, "constantBackoff(): Backoff sleep was interrupted");
            return false;
        }
    }
}
