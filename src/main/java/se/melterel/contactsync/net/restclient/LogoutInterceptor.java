/*
 * OkHttp interceptor that watches responses for a logged-in user and asks the logout presenter to
 * log out when the server rejects the session. Requests made while logged out pass straight
 * through without any checks. Two independent checks run on each response, so one response can
 * cause two logout calls.
 */
package se.melterel.contactsync.net.restclient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.presenter.LogoutContext;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;

/**
 * Detects 401 errors from rest calls and logout user
 */
public class LogoutInterceptor implements Interceptor {

    private final LogoutPresenter mLogoutPresenter;
    private final EventTracker mEventTracker;
    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public LogoutInterceptor(LogoutPresenter logoutPresenter, EventTracker eventTracker, SyncSettingsDataStore syncSettingsDataStore) {
        mLogoutPresenter = logoutPresenter;
        mEventTracker = eventTracker;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        MobicalUser user = mSyncSettingsDataStore.getMobicalUser().blockingFirst();

        if(user.isLoggedOut()) return chain.proceed(request);

        Response response = chain.proceed(request);

        // Checked before the 401 test; a 401 that carries X-Error-Source matches both, logging out
        // with FROM_CONNECT and then with FROM_REST.
        if(isResponseConnectLogoutError(response)) {
            mLogoutPresenter.logout(LogoutContext.FROM_CONNECT);
        }

        if (response.code() == 401) {
            mLogoutPresenter.logout(LogoutContext.FROM_REST);
        }

        return response;
    }

    private boolean isResponseConnectLogoutError(Response response) {
        // Only responses with an X-Error-Source header count, whatever its value; among those,
        // status 1001 or any code from 400 to 499, such as 403, matches.
        if(response.header("X-Error-Source") == null) return false;

        if(response.code() == 1001) return true;

        return ((response.code() >= 400) && (response.code() < 500));
    }
}
