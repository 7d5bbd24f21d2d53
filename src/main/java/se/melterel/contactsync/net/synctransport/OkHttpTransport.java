/*
 * Sends sync requests to one server url as synchronous OkHttp POSTs and wraps each reply as a
 * Transport response. initialize must be called first: it stores the url, pulls any ;jsessionid=
 * value out of it and points the ping behaviour at it. execute serializes the request into a
 * reused buffer, pauses pinging for the length of the post and resumes it unless destroy ran in
 * between. destroy cancels calls carrying this transport's request tag and empties the connection
 * pool. clientFailed separately reports an error message to the server's clienterror endpoint.
 */
package se.melterel.contactsync.net.synctransport;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import se.melterel.contactsync.commons.DirectOutputStream;
import se.melterel.contactsync.exception.RetryableNetworkException;
import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.net.restclient.payload.ClientErrorSyncRequest;
import se.melterel.contactsync.net.synctransport.ping.NoPing;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.repository.DeviceRepository;

public class OkHttpTransport implements Transport {

    static final String TAG = OkHttpTransport.class.getSimpleName();
    public static final String EMPTY_STRING = "";
    /**
     * Path parameter marker, used both to read the session id from the server url and to put it
     * back on the clienterror url.
     */
    private static final String JSESSIONID_PREFIX = ";jsessionid=";
    /**
     * Set on every POST built here so that destroy can find these calls in the client's dispatcher
     * and cancel them.
     */
    private static final String REQUEST_TAG = "request_tag";

    private OkHttpClient mOkHttpClient;
    private String mUserAgent;
    private String mSessionId;
    private PingBehavior mPingBehavior;
    /**
     * Each execute resets and refills this buffer rather than allocating a new one per request.
     */
    private DirectOutputStream mBuffer;
    private SyncServiceApi mSyncServiceApi;
    private DeviceRepository mDeviceRepository;

    private String mUrl;
    /**
     * Written by destroy and read when a post returns, possibly on another thread, to decide
     * whether pinging restarts.
     */
    private volatile boolean mDestroyed;
    TransportLogOutput mTransportLogOutput;

    public OkHttpTransport(OkHttpClient okHttpClient,
                           SyncServiceApi syncServiceApi,
                           DeviceRepository deviceRepository) {
        if (okHttpClient == null) {
            throw new IllegalArgumentException("Client must not be null");
        }

        mDeviceRepository = deviceRepository;
        mSyncServiceApi = syncServiceApi;
        mOkHttpClient = okHttpClient;
        mUserAgent = "Keso/1.0";
        // Pinging stays off until setPingBehavior supplies another behaviour.
        mPingBehavior = new NoPing();
        mBuffer = new DirectOutputStream(1024 * 1024);

        mTransportLogOutput = new TransportLogOutputs.AndroidLogger();
    }

    public void setPingBehavior(PingBehavior pingBehavior) {
        mPingBehavior = pingBehavior;
    }

    @Override
    public void initialize(String url) {
        mDestroyed = false;
        mUrl = url;
        // Recomputed on every initialize; it is an empty string when the url has no session part.
        mSessionId = getSessionID(mUrl);
        mPingBehavior.setPingUrl(url);
    }

    @Override
    public Response execute(Request request) throws IOException, SyncException {
        if (request == null) {
            throw new IllegalArgumentException("Request must not be null");
        }


        // Stops execute from running before initialize has supplied a url.
        if (TextUtils.isEmpty(mUrl)) {
            throw new IllegalStateException("Server url must be set via initialize()");
        }

        Log.debug(TAG, "execute request");

        // Reset buffer
        mBuffer.reset();

        // Write request to buffer
        request.writeTo(mBuffer);

        // Create request
        RequestBody body = RequestBody.create(MediaType.parse(request.getMimeType()), mBuffer.getByteArray(),
                mBuffer.getOffset(), mBuffer.getLength());
        // The body covers only the bytes the request wrote, from the buffer's offset for its
        // length, not the whole backing array.
        okhttp3.Request.Builder builder = buildPost(body);
        okhttp3.Request okHttpRequest = builder.build();

        // Stop pinger while posting
        mPingBehavior.cancel();

        // Post
        okhttp3.Response response;
        try {
            // post may be overridden, and RetryingOkHttpTransport retries inside it, so pinging
            // stays off across every attempt.
            response = post(okHttpRequest);
        } finally {
            // Restart pinger, unless destroy() cancelled this post
            if (!mDestroyed) {
                // If destroy ran during the post, it has already descheduled the pinger, and
                // rescheduling here would restart it on a destroyed transport.
                mPingBehavior.reschedule();
            }
        }

        // Build response
        return new OkHttpResponseImpl(response, mTransportLogOutput);
    }

    @Override
    public int clientFailed(String errorMessage) {
        // The clienterror url keeps only the scheme and host of the server url, so the server
        // url's port and path are not carried over.
        HttpUrl serverUrl = HttpUrl.parse(mUrl);
        String url = getClientFailedUrl(serverUrl, mSessionId);
        ClientErrorSyncRequest errorRequest = new ClientErrorSyncRequest();
        String deviceId = mDeviceRepository.loadDevice().getDeviceId();
        errorRequest.setDeviceId(deviceId);
        errorRequest.setSessionId(mSessionId);
        errorRequest.setErrorMessage(errorMessage);
        try {
            // Returns the HTTP status of the report, or -1 below when the call throws.
            return mSyncServiceApi.clientFailed(url, mUserAgent, errorRequest).execute().code();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Fetches session id from url tagged onto path like ;jsessionid=<somethingelse?param=1>
     *
     * @param url server url
     * @return the session id
     */
    protected String getSessionID(String url) {
        if (TextUtils.isEmpty(url)) {
            return EMPTY_STRING;
        }

        int sessionIdStart = url.indexOf(JSESSIONID_PREFIX);

        if (sessionIdStart < 0) {
            return EMPTY_STRING;
        }

        String urlWithoutQueryParams = removeQueryParams(url);
        return urlWithoutQueryParams.substring(sessionIdStart + JSESSIONID_PREFIX.length());
    }

    private String removeQueryParams(@NonNull String url) {
        int queryStart = url.indexOf("?");
        if (queryStart >= 0) {
            return url.substring(0, queryStart);
        }
        return url;
    }

    protected String getClientFailedUrl(HttpUrl serverUrl, String sessionId) {
        // With no session id, no path parameter is added at all, rather than an empty
        // ;jsessionid=.
        String sessionString = TextUtils.isEmpty(sessionId) ? EMPTY_STRING : JSESSIONID_PREFIX + sessionId;
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .addPathSegments("sync/server/clienterror" + sessionString)
                .build();

        return httpUrl.toString();
    }

    protected okhttp3.Request.Builder buildPost(RequestBody body) {
        // Every request goes to the initialized url; the Transport request supplies only the body
        // and its mime type.
        return new okhttp3.Request.Builder()
                .url(mUrl)
                .addHeader("User-Agent", mUserAgent)
                .post(body)
                .tag(REQUEST_TAG);
    }

    protected okhttp3.Response post(okhttp3.Request request) throws IOException {
        okhttp3.Response response;
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            // Any OkHttp I/O failure is rethrown as RetryableNetworkException carrying the
            // original message, which subclasses inspect to decide on retries.
            throw new RetryableNetworkException("OkHttpClient failed to execute request, " + e.getMessage());
        }

        if (response == null) {
            throw new RetryableNetworkException("Got null response");
        }
        return response;
    }

    /**
     * Release all resources allocated by this transport
     */
    @Override
    public void destroy() {
        mDestroyed = true;
        // The flag is set before the calls are cancelled, so execute's finally block, reached when
        // the cancel aborts the post, sees it and leaves the pinger stopped.
        mPingBehavior.deschedule();
        cancelCallWithTag(mOkHttpClient, REQUEST_TAG);
        if (mOkHttpClient.connectionPool() != null) {
            mOkHttpClient.connectionPool().evictAll();
        }
    }

    /**
     * Both queued and running calls are checked because a tagged call can be in either state when
     * destroy runs.
     */
    private void cancelCallWithTag(OkHttpClient client, String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag)) {
                call.cancel();
            }
        }
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Adapts an OkHttp response; the caller releases it by closing the stream returned from
     * getInputStream.
     */
    static class OkHttpResponseImpl implements Response {
        private okhttp3.Response mResponse;
        private TransportLogOutput mTransportLogOutput;

        public OkHttpResponseImpl(okhttp3.Response response,
                                  TransportLogOutput transportLogOutput) {
            mResponse = response;
            mTransportLogOutput = transportLogOutput;
        }

        @Override
        public String getMimeType() {
            return mResponse.header("Content-Type");
        }

        @Override
        public InputStream getInputStream() throws IOException {
            ResponseBody body = mResponse.body();
            if (body == null) {
                // A response without a body is reported as an I/O failure instead of returning
                // null.
                throw new IOException();
            }
            InputStream inputStream = body.byteStream();
            return new OkHttpResponseStreamImpl(inputStream, body);
        }
    }

    /**
     * Closing this stream also closes the ResponseBody. The finally block still closes the wrapped
     * stream if closing the body throws.
     */
    static class OkHttpResponseStreamImpl extends FilterInputStream {
        private ResponseBody mResponseBody;

        public OkHttpResponseStreamImpl(InputStream stream, ResponseBody responseBody) {
            super(stream);
            mResponseBody = responseBody;
        }

        @Override
        public void close() throws IOException {
            try {
                mResponseBody.close();
            } finally {
                super.close();
            }
        }
    }


}
