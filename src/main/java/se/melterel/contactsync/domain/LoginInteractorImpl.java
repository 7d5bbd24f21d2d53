/*
 * Runs a two-step asynchronous login: it registers this device for the user, then fetches the
 * user's sync settings. Only when both succeed does it store the account locally and report
 * success. The steps are chained inside Retrofit callbacks, so getSettings starts only after a
 * successful putDevice response. Any HTTP error, empty body or transport failure ends the chain
 * with a failure message. The callback given to login is kept in one field shared by every step,
 * so a second login before the first finishes replaces it and both chains report to the newer
 * callback.
 */
package se.melterel.contactsync.domain;

import com.google.firebase.messaging.FirebaseMessaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.User;
import se.melterel.contactsync.net.restclient.payload.UserDevice;
import se.melterel.contactsync.repository.MobicalRepository;

public class LoginInteractorImpl implements LoginInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginInteractorImpl.class);

    private final MobicalRepository mMobicalRepository;
    private final EventTracker mEventTracker;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final AccountManagerService mAccountManagerService;
    /**
     * Set by login and read by onLoginFailed and onLoginSuccess, which skip reporting when it is
     * null.
     */
    private InteractorCallback<Boolean> mLoginCallback;

    public LoginInteractorImpl(MobicalRepository mobicalRepository,
                               EventTracker eventTracker,
                               SyncSettingsDataStore syncSettingsDataStore,
                               AccountManagerService accountManagerService) {
        this.mMobicalRepository = mobicalRepository;
        this.mEventTracker = eventTracker;
        this.mSyncSettingsDataStore = syncSettingsDataStore;
        this.mAccountManagerService = accountManagerService;
    }

    @Override
    public void login(User user, final InteractorCallback<Boolean> callback) {
        // Must be stored before putDevice is queued, because the response handlers read this field
        // rather than the parameter.
        mLoginCallback = callback;
        putDevice(user);
    }

    private void putDevice(final User user) {

        mMobicalRepository.putDevice(user.getId()).enqueue(new Callback<UserDevice>() {
            @Override
            public void onResponse(Call<UserDevice> call, Response<UserDevice> response) {

                // A 2xx response with a null body fails the same way as a non-2xx code. For
                // example, a 404 reports "putdevice failed, errorcode = 404".
                if(response.isSuccessful() && response.body() != null) {
                    // The subscription's returned task is not awaited, so login continues to
                    // getSettings whatever its outcome.
                    FirebaseMessaging.getInstance().subscribeToTopic("mobical");
                    getSettings(user);
                } else {
                    onLoginFailed("putdevice failed, errorcode = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<UserDevice> call, Throwable t) {
                // The Throwable is dropped, and the callback receives only a fixed message.
                onLoginFailed("putdevice failed");
            }
        });


    }

    private void getSettings(final User user) {
        mMobicalRepository.getSettings(user.getId()).enqueue(new Callback<SyncSettings>() {
            @Override
            public void onResponse(Call<SyncSettings> call, Response<SyncSettings> response) {

                if(response.isSuccessful() && response.body() != null) {

                    SyncSettings syncSettings = response.body();
                    // Local state is written before success is reported, so the callback sees the
                    // settings store logged in and the default account already added.
                    createUserLocally(user, syncSettings);
                    onLoginSuccess();

                } else {
                    onLoginFailed("getSettings failed, errorcode = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<SyncSettings> call, Throwable t) {
                onLoginFailed("getSettings failed");
            }
        });

    }

    private void createUserLocally(User user, SyncSettings syncSettings) {
        // The sign-up event is tracked only for users flagged as created for the first time;
        // returning users log in without it.
        if(user.isCreatedFirstTime()) {
            mEventTracker.trackEvent(Events.of(EventType.SIGN_UP).build());
        }
        // Stores the user id together with the sync token and server URL taken from the fetched
        // settings.
        mSyncSettingsDataStore.login(user.getId(), syncSettings.getSyncToken(), syncSettings.getSyncServerUrl());
        mAccountManagerService.addDefaultAccount();
        LOGGER.debug("Successfully created account.");
    }

    private void onLoginFailed(String errorMsg) {
        if(mLoginCallback != null) {
            mLoginCallback.onFailure(errorMsg);
        }
    }

    private void onLoginSuccess() {
        if(mLoginCallback != null) {
            mLoginCallback.onSuccess(true);
        }
    }

}
