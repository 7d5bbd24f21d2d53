/*
 * OkHttp interceptor that adds an HTTP Basic Authorization header, built from the stored user's id
 * and sync token, before passing the request on. Each call reads the current user from the
 * settings store, so a login or logout takes effect on the next request; with nobody logged in,
 * the request goes out unchanged.
 */
package se.melterel.contactsync.net.restclient;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;

/**
 * Sign unsigned REST requests using basic auth based on login credentials
 */
public class BasicAuthAuthenticatingInterceptor implements AuthenticatingInterceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(BasicAuthAuthenticatingInterceptor.class);

    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public BasicAuthAuthenticatingInterceptor(SyncSettingsDataStore syncSettingsDataStore) {
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request signedRequest = signRequest(chain.request());
        return chain.proceed(signedRequest);
    }

    private Request signRequest(Request request) {
        // Blocks the network thread until the store emits its first user value.
        MobicalUser mobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst();

        if(mobicalUser.isLoggedIn()) {
            String token = mobicalUser.getUserId() + ":" + mobicalUser.getSyncToken();

            // NO_WRAP keeps line breaks out of the Base64 output, which a header value can't hold;
            // for example, user u with token t gives u:t and then Basic dTp0.
            String basicAuth = "Basic " + Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            return request.newBuilder().addHeader("Authorization", basicAuth).build();
        }
        LOGGER.debug("Not logged in, not signing request.");
        return request;
    }
}
