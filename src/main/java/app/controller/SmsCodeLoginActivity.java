/*
 * Runs a login that first asks for a password by SMS and tries to read the six-character code from
 * the reply, falling back to a manual password form. onCreate builds the screen in
 * BACKGROUND_LOGIN state and asks for SEND_SMS permission; once granted, sendLoginSms sends the
 * request and arms a 25-second timer. IncomingSmsReceiver, registered between onStart and onStop,
 * passes message bodies from the expected sender to handleSmsContents, which extracts the code and
 * calls doLogin. LoginHandler finishes with RESULT_OK on success, creates the user through
 * CreateUserTask when the status lookup reported not-found, and otherwise switches to manual entry
 * or shows an error. mState and mWaitingForSms are shared by the timer, the receiver and these
 * callbacks.
 */
package app.controller;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.controller.fragment.PermissionsRequiredDialogFragment;
import app.util.AnalyticsDispatcher;
import app.util.AnimationUtils;
import app.view.HeaderView;

import core.net.restclient.TelvivikRestClient;
import core.net.restclient.RestInterface;
import core.net.restclient.defs.User;
import core.net.restclient.task.CreateUserTask;
import core.net.restclient.task.LoginTask;

import java.text.MessageFormat;

import no.telenor.sync.R;

import sync.service.log.Log;

/**
 * Login activity using a password received by SMS.
 */
public class SmsCodeLoginActivity extends PermissionCheckActivity implements PermissionsRequiredDialogFragment.PermissionsRequiredDialogListener {
    /**
     * BACKGROUND_LOGIN hides the form and shows progress while the SMS code is awaited and tried;
     * MANUAL_LOGIN shows the password field and buttons. The state also decides whether a failed
     * login falls back to manual entry or shows an error, and whether the automatic-login result
     * is tracked.
     */
    private enum State {BACKGROUND_LOGIN, MANUAL_LOGIN};
    private static final String TAG = SmsCodeLoginActivity.class.getSimpleName();

    private static final int REQUEST_SMS_PERMISSION = 1;
    /**
     * Milliseconds the timer in sendLoginSms waits for the code SMS, so 25 seconds.
     */
    private static final int INTERCEPT_SMS_TIMEOUT = 25000;
    /**
     * Incoming bodies must start with exactly this prefix, matched case-sensitively and including
     * its trailing space; the code is the next VERIFICATION_CODE_LENGTH characters.
     */
    private static final String VERIFICATION_CODE_BEGINNING = "Ditt nye passord er ";
    /**
     * Used both as the destination of the request SMS and as the address that incoming messages
     * are compared against.
     */
    private static final String VERIFICATION_CODE_SENDER = "1999";
    private static final int VERIFICATION_CODE_LENGTH = 6;

    private State mState;
    private Context mContext;
    /**
     * mUserName comes from the "user_name" intent extra; mPassword is set either from the field or
     * from the SMS, and the pair is passed to both LoginTask and CreateUserTask.
     */
    private String mUserName,  mPassword;
    private Button mLoginButton, mBackButton;
    private EditText mPasswordField;
    private TextView mErrorField;
	private CreateUserTask mCreateUserTask;
	private LoginTask mLoginTask;
    private RestInterface mRestClient;
    private ProgressBar mProgress;
    private HeaderView mHeaderView;
    private IncomingSmsReceiver mSmsReceiver;
    /**
     * True only between sending the request and either accepting a code SMS or the timeout firing;
     * the receiver ignores broadcasts while it is false and the timer acts only while it is true,
     * so whichever comes first wins.
     */
    private boolean mWaitingForSms;
    private TextView mInfoText;
    private IntentFilter mSmsFilter;
    /**
     * Created in sendLoginSms; onDestroy removes its pending callbacks so the timeout cannot run
     * after the activity is gone.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_sms_code_login);
        mContext = this;
		mRestClient = new TelvivikRestClient(this);

        mLoginButton = (Button)findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                clearError();
                // Trimming makes whitespace-only input count as empty, so it gets the no-password
                // error instead of a login attempt.
                String password = mPasswordField.getText().toString().trim();
                if(!TextUtils.isEmpty(password)){
                    mPassword = password;
                    doLogin();
                } else {
                    displayError(R.string.app_manual_login_no_password_entered);
                }
			}
		});
        mBackButton = (Button)findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearError();
                finish();
                AnimationUtils.activityBackwards(SmsCodeLoginActivity.this);
            }
        });
        mPasswordField = (EditText)findViewById(R.id.password);
        mProgress = (ProgressBar)findViewById(R.id.progress);
        mErrorField = (TextView)findViewById(R.id.error);
        mInfoText = (TextView)findViewById(R.id.info_text);
        mHeaderView = (HeaderView)findViewById(R.id.header);
        // The launching intent must carry extras with "user_name"; getExtras() is dereferenced
        // directly.
        mUserName = getIntent().getExtras().getString("user_name");
        mSmsReceiver = new IncomingSmsReceiver();
        mSmsFilter = new IntentFilter();
        // A high priority places this receiver early among ordered SMS_RECEIVED receivers; the
        // broadcast is never aborted, so other receivers still get it.
        mSmsFilter.setPriority(999);
        mSmsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        mWaitingForSms = false;
        mInfoText.setText(R.string.app_sms_login_wait);
        mState = State.BACKGROUND_LOGIN;

        updateView();
        // Nothing is sent until onAfterPermissionCheck reports back, so the timeout is not armed
        // and the progress view stays up while the user decides.
        runAfterPermissionCheck(REQUEST_SMS_PERMISSION, new String[]{Manifest.permission.SEND_SMS});
    }

    @Override
    protected void onAfterPermissionCheck(int requestId, boolean permissionsGranted) {
        switch (requestId) {
            case REQUEST_SMS_PERMISSION:
                if (permissionsGranted) {
                    sendLoginSms();
                } else {
                    // Without the permission no code can be requested; dismissing this dialog ends
                    // the activity through permissionDialogDismissed.
                    DialogFragment dialog = PermissionsRequiredDialogFragment.newInstance(getString(R.string.sms_permisssion_required_dialog_message));
                    dialog.show(getSupportFragmentManager(), "dialog");
                }
                break;
        }
    }

    @Override
    public void permissionDialogDismissed() {
        finish();
    }


    /**
     * Reached from the timeout or from a failed login still in BACKGROUND_LOGIN; it records the
     * automatic login as failed and prompts for typing, with the user name prefixed by "+" filling
     * the message's placeholder.
     */
    private void onInterceptCodeFailed() {

        AnalyticsDispatcher.get(mContext).trackSmsAutoLoginWithResult(false);
        mState = State.MANUAL_LOGIN;

        String userNameDisplay = "+" + mUserName ;
        String message = MessageFormat.format(getString(R.string.app_sms_login_please_enter_password), userNameDisplay);

        mInfoText.setText(message);
        updateView();
    }

    /**
     * Both the SMS path and the manual path end here; each attempt gets a new LoginHandler, so its
     * stored status code belongs to that attempt only.
     */
    private void doLogin() {
        setLoading(true);
        mLoginTask = new LoginTask(mRestClient, new LoginHandler());
        mLoginTask.execute(mUserName, mPassword);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsDispatcher.get(this).trackActivityStart(this);

        HeaderView.HeaderSizeFocusChangedListener focusChangedListener = new HeaderSizeChangedListener(mHeaderView, new View[]{mPasswordField});
        mPasswordField.setOnFocusChangeListener(focusChangedListener);
        // Only broadcasters holding BROADCAST_SMS can reach the receiver, and it is registered
        // only while started, so an SMS arriving while stopped is missed and the timeout takes
        // over.
        registerReceiver(mSmsReceiver, mSmsFilter, Manifest.permission.BROADCAST_SMS, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsDispatcher.get(this).trackActivityStop(this);

        unregisterReceiver(mSmsReceiver);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Only toggles visibility; enabled state is set separately by setLoading, and the info text
     * stays visible in both states.
     */
    private void updateView() {
        if (mState == State.BACKGROUND_LOGIN) {
            mBackButton.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.GONE);
            mPasswordField.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mInfoText.setVisibility(View.VISIBLE);
        } else if (mState == State.MANUAL_LOGIN) {
            mBackButton.setVisibility(View.VISIBLE);
            mLoginButton.setVisibility(View.VISIBLE);
            mPasswordField.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mInfoText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Overrides the progress visibility chosen by updateView; after a failed attempt it hides the
     * spinner and re-enables the inputs and buttons.
     */
    private void setLoading(boolean loading){
        mProgress.setVisibility(loading?View.VISIBLE:View.GONE);
        mPasswordField.setEnabled(!loading);
        mLoginButton.setEnabled(!loading);
        mBackButton.setEnabled(!loading);

        if(loading){
            mHeaderView.maximize();
        } else {
            mHeaderView.minimize();
        }
    }

    private void sendLoginSms(){
        SmsManager smsManager = SmsManager.getDefault();
        // No sent or delivery intents are given, so a failed send is not reported here and only
        // the timeout covers it.
        smsManager.sendTextMessage(VERIFICATION_CODE_SENDER, null, "PASSORD", null, null);

        mWaitingForSms = true;

        // Fall back to manual login if no code SMS arrives in time

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the fallback when a code was already accepted, since handleSmsContents
                // clears the flag first.
                if(mWaitingForSms) {
                    mWaitingForSms = false;
                    onInterceptCodeFailed();
                }
            }
        }, INTERCEPT_SMS_TIMEOUT);
    }

    private void displayError(int errorMessage) {
        clearInputFocus();
        mErrorField.setVisibility(View.VISIBLE);
        mErrorField.setText(errorMessage);
    }

    private void clearError() {
        mErrorField.setText("");
        mErrorField.setVisibility(View.GONE);
    }

    private void clearInputFocus() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPasswordField.getWindowToken(), 0);
	}

    /**
     * In BACKGROUND_LOGIN a rejected intercepted code leads to manual entry rather than an error;
     * only in MANUAL_LOGIN is the failure tracked and shown.
     */
    private void handleLoginFailed() {
        if(mState == State.BACKGROUND_LOGIN) {
            onInterceptCodeFailed();
        } else {
            AnalyticsDispatcher.get(mContext).trackLoginWithResult(false);
            displayError(R.string.app_sms_login_failed);
        }
    }


    private void handleSmsContents(String smsBody) {
        // Unrelated messages are dropped silently, leaving the flag set so waiting continues.
        if (smsBody == null || !smsBody.startsWith(VERIFICATION_CODE_BEGINNING)) {
            return;
        }
        // The prefix is 20 characters, so a body needs at least 26; a 25-character body is
        // ignored, and for a longer one the code is characters 20 through 25.
        if (smsBody.length() < VERIFICATION_CODE_BEGINNING.length() + VERIFICATION_CODE_LENGTH) {
            return;
        }
        // Anything after the six characters is ignored, and the characters are not checked to be
        // digits.
        mPassword = smsBody.substring(VERIFICATION_CODE_BEGINNING.length(), VERIFICATION_CODE_BEGINNING.length()+ VERIFICATION_CODE_LENGTH);
        // Clearing the flag before logging in stops the timeout and later broadcasts from starting
        // a second attempt.
        mWaitingForSms = false;
        mInfoText.setText(R.string.app_sms_login_logging_in);
        doLogin();
    }


    /**
     * Its onLoginComplete concludes an attempt that LoginHandler passed on after a not-found
     * status, mirroring LoginHandler's success path; onCreateUserComplete only logs.
     */
    private class UserCreationHandler implements CreateUserTask.CreateUserCallback {

        @Override
        public void onLoginComplete(boolean success) {
            setLoading(false);
            if(success){
                AnalyticsDispatcher.get(mContext).trackLoginWithResult(success);
                setResult(RESULT_OK);
                finish();
                AnimationUtils.activityForward(SmsCodeLoginActivity.this);

                if (mState == State.BACKGROUND_LOGIN) {
                    AnalyticsDispatcher.get(mContext).trackSmsAutoLoginWithResult(true);
                }
            } else {
                handleLoginFailed();
			}
        }
        @Override
        public void onCreateUserComplete(RestInterface.RestResult<User> result) {
            Log.debug(TAG, "onCreateUserComplete: " + result);
        }
    }

    private class LoginHandler implements LoginTask.LoginCallback {
        /**
         * Set by onGetUserStatusCode and read in onLoginComplete, so the task must report the
         * status before completing for the not-found branch to run.
         */
        private int mGetUserStatusCode;

        @Override
        public void onLoginComplete(boolean success) {
            if(success) {
                setLoading(false);
                AnalyticsDispatcher.get(mContext).trackLoginWithResult(true);
                if (mState == State.BACKGROUND_LOGIN) {
                    AnalyticsDispatcher.get(mContext).trackSmsAutoLoginWithResult(true);
                }
                setResult(RESULT_OK);
                finish();
                AnimationUtils.activityForward(SmsCodeLoginActivity.this);
            } else if(mGetUserStatusCode == RestInterface.RestResponseCodes.User.STATUS_NOT_FOUND){
                mCreateUserTask = new CreateUserTask(mRestClient, new UserCreationHandler());
                mCreateUserTask.execute(mUserName, mPassword);
            } else {
                setLoading(false);
                handleLoginFailed();
            }
        }
        @Override
        public void onGetUserStatusCode(int statusCode) {
            mGetUserStatusCode = statusCode;
            switch(statusCode){
                case RestInterface.RestResponseCodes.User.STATUS_OK:
                    Log.debug(TAG, "onGetUserStatusCode(): Status: RestResponseCodes.User.STATUS_OK");
                    break;
                case RestInterface.RestResponseCodes.User.STATUS_NOT_FOUND:
                    Log.warn(TAG, "onGetUserStatusCode(): Status: RestResponseCodes.User.STATUS_NOT_FOUND");
                    break;
                case RestInterface.RestResponseCodes.User.STATUS_UNAUTHORIZED:
                    Log.warn(TAG, "onGetUserStatusCode(): Status: RestResponseCodes.User.STATUS_UNAUTHORIZED");
                    break;
                default:
                    Log.error(TAG, "onGetUserStatusCode(): Unknown status: " + statusCode);
                    break;
            }
        }
    }


    /**
     * Clears any error message when the header shrinks as focus moves away.
     */
    private class HeaderSizeChangedListener extends HeaderView.HeaderSizeFocusChangedListener {
        public HeaderSizeChangedListener(HeaderView headerView, View[] navKeyListenerViews) {
            super(headerView, navKeyListenerViews);
        }

        @Override
        protected void onMinimize() {
            clearError();
        }

        @Override
        protected void onMaximize() {
            // Nothing
        }
    }

    private class IncomingSmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                return;
            }
            if (!mWaitingForSms) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            Object pdusExtra = extras.get("pdus");
            // Each PDU is parsed and checked on its own, so the prefix and code must appear within
            // a single part's body.
            if (!(pdusExtra instanceof Object[])) {
                return;
            }
            Object[] pduObjects = (Object[])pdusExtra;
            for (Object pdu: pduObjects) {
                if (!(pdu instanceof byte[])) {
                    continue;
                }
                SmsMessage sms = SmsMessage.createFromPdu((byte[])pdu);
                if (sms == null) {
                    continue;
                }
                String smsBody = sms.getMessageBody();
                String smsSender = sms.getOriginatingAddress();
                // compare matches phone numbers loosely rather than by exact string; messages from
                // any other sender are skipped.
                if (!PhoneNumberUtils.compare(VERIFICATION_CODE_SENDER, smsSender)) {
                    continue;
                }
                handleSmsContents(smsBody);
            }
        }
    }
}
