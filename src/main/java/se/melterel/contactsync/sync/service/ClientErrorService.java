package se.melterel.contactsync.sync.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.net.restclient.payload.ClientErrorSyncRequest;

/**
 * Reports a failed sync to the sync server's client-error endpoint. The endpoint lives on the
 * host of the session's response URI, under {@code sync/server/clienterror}, and carries the
 * server session (the {@code jsessionid} of the response URI) as a path parameter.
 */
public class ClientErrorService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientErrorService.class);

    private static final String JSESSIONID_PREFIX = ";jsessionid=";
    private static final String CLIENT_ERROR_PATH = "sync/server/clienterror";
    private static final String TRACKING_TYPE = "postClientError";

    private final SyncServiceApi mSyncServiceApi;
    private final EventTracker mEventTracker;

    public ClientErrorService(SyncServiceApi syncServiceApi, EventTracker eventTracker) {
        mSyncServiceApi = syncServiceApi;
        mEventTracker = eventTracker;
    }

    /**
     * Posts the report and blocks until the server answers. Failures are only logged.
     *
     * @param responseURI  the session's response URI; without a valid one nothing is sent.
     * @param sessionId    the SyncML session id.
     * @param errorMessage the error, for example a stack trace.
     * @param device       the device whose id and user agent are sent.
     */
    public void postClientError(@Nullable String responseURI, @Nullable String sessionId, String errorMessage, Device device) {
        final HttpUrl serverUrl = responseURI == null ? null : HttpUrl.parse(responseURI);
        if (serverUrl == null) {
            LOGGER.warn("Client error not posted, no valid response URI: {}", responseURI);
            return;
        }

        final ClientErrorSyncRequest request = new ClientErrorSyncRequest();
        request.setDeviceId(device == null ? null : device.getDeviceId());
        request.setSessionId(sessionId);
        request.setErrorMessage(errorMessage);

        final String url = getClientErrorUrl(serverUrl, getServerSessionId(responseURI));
        final String userAgent = device == null ? null : device.getUserAgent();
        try {
            final Response<ResponseBody> response = mSyncServiceApi.postClientError(url, userAgent, request).execute();
            closeBodies(response);
            LOGGER.info("Client error posted, response code: {}.", response.code());
            track(response.code());
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to post client error: {}", e.getMessage());
        }
    }

    /**
     * Only the scheme and host of the server URL are kept. Session "ABC" gives the path
     * "sync/server/clienterror;jsessionid=ABC"; without a session no suffix is added.
     */
    private static String getClientErrorUrl(HttpUrl serverUrl, String serverSessionId) {
        final String sessionSuffix = TextUtils.isEmpty(serverSessionId) ? "" : JSESSIONID_PREFIX + serverSessionId;
        return new HttpUrl.Builder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .addPathSegments(CLIENT_ERROR_PATH + sessionSuffix)
                .build()
                .toString();
    }

    /**
     * The server session id that follows ";jsessionid=" in the URL, without the query part, or
     * an empty string when there is none.
     */
    private static String getServerSessionId(String url) {
        final int start = url.indexOf(JSESSIONID_PREFIX);
        if (start < 0) {
            return "";
        }
        final int queryStart = url.indexOf('?', start);
        final int end = queryStart < 0 ? url.length() : queryStart;
        return url.substring(start + JSESSIONID_PREFIX.length(), end);
    }

    private static void closeBodies(Response<ResponseBody> response) {
        if (response.body() != null) {
            response.body().close();
        }
        if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }

    private void track(int statusCode) {
        final Bundle data = new Bundle();
        data.putString(EventTracker.TYPE_KEY, TRACKING_TYPE);
        data.putInt(EventTracker.STATUS_CODE_KEY, statusCode);
        mEventTracker.trackEvent(Events.of(EventType.REST_CALL).data(data).build());
    }
}
