/*
 * Base login screen that runs a Connect sign-in and then a two-step server login, ending on
 * MainActivity. onCreate injects dependencies, lets the subclass inflate its layout and sets up
 * the subclass's login button with scopes, claims, an acr value and the device language. The token
 * returns either through onActivityResult or, when the redirect arrives as a new intent, through
 * onNewIntent. Both paths reach onFetchedTokenSuccessful, which stores the token in the repository
 * and asks GetUserPresenter for the user. The presenter answers through the GetUserView methods,
 * which start LoginPresenter, show a number-choice dialog or fail; a successful login opens the
 * terms screen or MainActivity.
 */
package app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.TelenorNorgeApplication;
import app.controller.fragment.SelectNumberDialog;
import app.model.SettingsModel;
import app.presenter.GetUserPresenter;
import app.util.ClientAnalyticsDispatcher;
import app.view.GetUserView;
import app.viewcomponent.CustomConnectLoginButton;
import app.viewentity.ConnectVerifiedUserView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.talrimex.connect.ConnectCallback;
import com.talrimex.connect.ConnectSdk;
import com.talrimex.connect.id.Claims;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.view.LoginView;

public abstract class ConnectLoginActivity extends AppCompatActivity implements LoginView, GetUserView, SelectNumberDialog.SelectNumberDialogListener {
    private static final String TAG = "ConnectLoginActivity";

    /**
     * Request codes that tell the Connect login result apart from the terms screen result in
     * onActivityResult, so the two values must stay distinct.
     */
    private static final int REQUEST_CONNECT_LOGIN = 1;
    private static final int REQUEST_TERMS = 2;

    @Inject
    TelenorConnectRepository mTelenorConnectRepository;

    @Inject
    GetUserPresenter mGetUserPresenter;

    @Inject
    LoginPresenter mLoginPresenter;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Inject
    SettingsModel mSettingsModel;

    /**
     * Replaced on each startProgressDialog call and null until the first one, which is why
     * hideProgressDialog checks for null.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TelenorNorgeApplication app = ((TelenorNorgeApplication) getApplication());
        // Must run before the button setup below, because the click listener uses the injected
        // analytics dispatcher.
        app.getAppComponent().inject(this);

        // The subclass inflates its layout here, and getLoginButton is called right after, so the
        // button must already exist in that layout.
        inflateViews();

        CustomConnectLoginButton loginButton = getLoginButton();

        // Space-separated scope list sent with the login request.
        loginButton.setLoginScopeTokens("profile openid");
        loginButton.setRequestCode(REQUEST_CONNECT_LOGIN);

        // Asks for the phone_number and email claims in the ID token, the two values that
        // getUserNameFromIdToken reads back.
        Claims claims = new Claims("phone_number", "email");
        loginButton.setClaims(claims);
        loginButton.setAcrValues("1");

        // Extra login parameters: request the UI in the device language
        Map<String, String> extraLoginParameters = new HashMap<>();
        // getLanguage gives only the language part of the locale, e.g. "en" for en_US, without the
        // region.
        String currentLanguageCode = Locale.getDefault().getLanguage();
        Log.d(TAG, "current language code is " + currentLanguageCode);
        extraLoginParameters.put("ui_locales", currentLanguageCode);
        loginButton.setExtraLoginParameters(extraLoginParameters);

        loginButton.setCustomClickListener(new CustomConnectLoginButton.CustomClickListener() {
            @Override
            public void onClick() {
                // Runs on a button click and only records the start of the login in analytics.
                mClientAnalyticsDispatcher.trackConnectLoginStart();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that getIntent on the next line returns this redirect intent
        // rather than the one that started the activity.
        setIntent(intent);
        // Both outcomes join the same success and failure paths that onActivityResult uses.
        ConnectSdk.handleRedirectUriCallIfPresent(getIntent(), new ConnectCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d(TAG, "handle redirect success");
                onFetchedTokenSuccessful();
            }

            @Override
            public void onError(Object response) {
                Log.d(TAG, "handle redirect failed");
                onFailedConnectAuthentication();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each presenter is torn down along with the activity, and the dialog is dismissed so it
        // is not left on a destroyed window.
        mLoginPresenter.destroy();
        mGetUserPresenter.destroy();

        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK, including a cancelled login, is treated as a
        // failed Connect authentication.
        if (REQUEST_CONNECT_LOGIN == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult, result ok");
                onFetchedTokenSuccessful();
            } else {
                Log.d(TAG, "onActivityResult, result failed");
                onFailedConnectAuthentication();
            }
        } else if (REQUEST_TERMS == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                goToMainView();
            } else {
                // When the terms are declined the activity stays open and does not move on to the
                // main view.
                Toast.makeText(this, "Must accept terms to use service", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Failure before any server call: it stops the spinner, records a Connect failure and clears
     * the stored Connect data.
     */
    private void onFailedConnectAuthentication() {
        hideProgressDialog();
        mClientAnalyticsDispatcher.trackConnectLoginFailed();
        clearValues();
    }

    /**
     * Failure in the later server steps (getting the user, logging in, or cancelling the number
     * choice); it does the same cleanup but records a different analytics event.
     */
    private void onFailedMobicalAuthentication() {
        hideProgressDialog();
        mClientAnalyticsDispatcher.trackLoginMobicalFailed();
        clearValues();
    }

    private void clearValues() {
        mTelenorConnectRepository.clearTelenorConnectRepository();
    }

    /**
     * Writes the display name, access token and migration flag before calling getUser, and sets
     * the view first so the presenter's callbacks reach this activity.
     */
    private void onFetchedTokenSuccessful() {
        Log.d(TAG, "fetched connect id token");
        String accessToken = ConnectSdk.getAccessToken();

        mTelenorConnectRepository.setConnectDisplayname(getUserNameFromIdToken());

        mTelenorConnectRepository.setAccessToken(accessToken);

        mTelenorConnectRepository.setHasMigratedToConnect(true);

        startProgressDialog();
        mGetUserPresenter.setGetUserView(this);
        mGetUserPresenter.getUser();
    }

    private String getUserNameFromIdToken() {
        // The phone number wins and the email is the fallback; TextUtils.isEmpty covers both null
        // and "", so a token with no phone claim returns its email.
        String phoneNumber = ConnectSdk.getIdToken().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            return ConnectSdk.getIdToken().getEmail();
        }

        return phoneNumber;
    }

    private void startProgressDialog() {
        // Skips the dialog while the activity is finishing, because showing a dialog on an
        // activity that is going away can fail.
        if(!isFinishing()) {
            // API levels above KITKAT (19) get the main style, while API 19 itself and lower get
            // the pre-KitKat style.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mProgressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            } else {
                mProgressDialog = new ProgressDialog(this, R.style.ProgressDialogStylePreKitKat);
            }

            mProgressDialog.setMessage(getString(R.string.app_logging_in));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
    }

    /**
     * LoginView callback that follows mLoginPresenter.login.
     */
    @Override
    public void showSuccessfulLogin() {
        onSuccessfulLogin();
    }

    @Override
    public void showLoginFailed() {
        onFailedMobicalAuthentication();
    }

    /**
     * The terms gate: with terms accepted it goes straight to MainActivity; otherwise the terms
     * screen opens and its answer comes back under REQUEST_TERMS.
     */
    @SuppressLint("NewApi")
    protected void onSuccessfulLogin() {
        hideProgressDialog();

        trackSuccessfulLogin();

        if (mSettingsModel.getHasAcceptedTerms()) {
            goToMainView();
        } else {
            goToTerms();
        }
    }

    private void hideProgressDialog() {
        // A null check covers the case where no dialog was ever created, and isShowing avoids
        // dismissing one twice.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void goToTerms() {
        Intent intent = new Intent(this, ViewTermsActivity.class);
        startActivityForResult(intent, REQUEST_TERMS);
    }

    private void goToMainView() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen so that pressing back from MainActivity does not return
        // here.
        finish();
    }

    /**
     * Reports the completed login to three analytics sinks: the app's own dispatcher and two
     * third-party SDKs.
     */
    private void trackSuccessfulLogin() {
        mClientAnalyticsDispatcher.trackLoginCompletedSuccessfully();

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_complete_registration");

        // The event token is read from a string resource, not hard-coded here.
        AdjustEvent adjustEvent = new AdjustEvent(getString(R.string.adjust_login_complete_event));
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * GetUserView success: the token the presenter returns is passed to LoginPresenter, whose
     * result arrives in showSuccessfulLogin or showLoginFailed.
     */
    @Override
    public void showGetUserSuccess(String accessToken) {
        Log.d(TAG, "successfully got a connect user");

        mLoginPresenter.setLoginView(this);
        mLoginPresenter.login(accessToken);
    }

    @Override
    public void showGetUserFailed(String errorMessage) {
        onFailedMobicalAuthentication();
        // The toast shows the presenter's own error text after the cleanup.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showGetUserChooseNumber(List<ConnectVerifiedUserView> connectVerifiedUserViews) {
        // The spinner is hidden while the user chooses. The answer returns through
        // onNumberSelected, onNewSelected or onCancel.
        hideProgressDialog();
        SelectNumberDialog dialog = SelectNumberDialog.newInstance(connectVerifiedUserViews);
        dialog.show(getSupportFragmentManager(), "numberchoice");
    }

    @Override
    public void onNumberSelected(String selectedNumber, List<ConnectVerifiedUserView> verifiedBundles) {
        // The spinner comes back because the presenter is called again, and it answers through the
        // same GetUserView callbacks.
        startProgressDialog();
        mGetUserPresenter.transformAndGetUser(selectedNumber, verifiedBundles);
    }

    @Override
    public void onNewSelected() {
        startProgressDialog();
        mGetUserPresenter.createAndGetUser();
    }

    @Override
    public void onCancel() {
        // Cancelling the number choice counts as a server-side failure and clears the stored
        // Connect data.
        onFailedMobicalAuthentication();
    }


    /**
     * Called in onCreate right after inflateViews, so it must return the button from the layout
     * inflated there.
     */
    public abstract CustomConnectLoginButton getLoginButton();
    protected abstract void inflateViews();
}
