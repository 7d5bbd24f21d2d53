/*
 * Activity for logging in with a phone number and password, with a fallback to SMS code login. The
 * login button checks connectivity, then loginWithPassword strips a leading + and runs a LoginTask
 * that reports to LoginHandler. If that handler recorded a not-found status, it runs a
 * CreateUserTask with the same credentials, and UserCreationHandler ends the flow. The
 * get-password button opens a dialog that starts SmsCodeLoginActivity, and an OK result from it is
 * passed back as this activity's own result. Once the phone-state permission is granted, the
 * username field is prefilled with the device's line number.
 */
package app.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.AnalyticsDispatcher;
import app.util.AnimationUtils;
import app.view.HeaderView;

import core.net.restclient.TelvivikRestClient;
import core.net.restclient.RestInterface;
import core.net.restclient.defs.User;
import core.net.restclient.task.CreateUserTask;
import core.net.restclient.task.LoginTask;

import no.telenor.sync.R;

import sync.service.log.Log;

/**
 * Extends PermissionCheckActivity, so the phone-number prefill only runs through
 * onAfterPermissionCheck.
 */
public class ManualLoginActivity extends PermissionCheckActivity {

	private static final String TAG = ManualLoginActivity.class.getSimpleName();

	private static final int DIALOG_PASSWORD = 0;

    /**
     * Has the same value as SMS_LOGIN_REQUEST, but the two never clash: this one goes to the
     * permission request and the other to startActivityForResult.
     */
    private static final int REQUEST_PHONE_STATE = 1;

	/**
	 * The value put under this key has its leading + removed, as getUserName does.
	 */
	public static final String EXTRA_USER_NAME = "user_name";

    private static final int SMS_LOGIN_REQUEST = 1;

	private RestInterface mRestClient;
	private EditText mUsernameField;
	private EditText mPasswordField;
	private Button mLoginButton;
	private Button mGetPasswordButton;
	private TextView mErrorField;
	private HeaderView mHeaderView;
	private Context mContext;
	private TextView mBackLink;
	private ProgressBar mProgress;
	private LoginTask mLoginTask;
	private CreateUserTask mCreateUserTask;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_manuallogin);
		mContext = this;

		// Both the login and create-user tasks use this one client, and it is reset when user
		// creation fails.
		mRestClient = new TelvivikRestClient(this);

		mLoginButton = (Button) findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before any error or progress is shown.
				clearInputFocus();
				clearError();
				AnalyticsDispatcher.get(mContext).trackLoginButtonClicked();
				// Make sure we have some sort of network connectivity
				if (!networkAvailable()) {
					displayError(R.string.app_login_check_networksettings);
				} else {
					String password = mPasswordField.getText().toString().trim();
					loginWithPassword(password);
				}
			}

		});

		mGetPasswordButton = (Button) findViewById(R.id.get_password_btn);
		mGetPasswordButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsDispatcher.get(mContext).trackMissingPasswordLinkPress();
				clearError();
				// A field holding only the +47 prefix counts as no number, so the dialog needs
				// digits beyond the prefill.
				if (hasEnteredNumber()) {
					showDialog(DIALOG_PASSWORD);
				} else {
					displayError(R.string.app_manual_login_no_phone_entered);
				}
			}
		});

		mBackLink = (TextView) findViewById(R.id.back_link);
		mBackLink.setPaintFlags(mBackLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mBackLink.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPasswordField = (EditText) findViewById(R.id.password);
		mUsernameField = (EditText) findViewById(R.id.phone_number);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mErrorField = (TextView) findViewById(R.id.error);
		mHeaderView = (HeaderView) findViewById(R.id.header);
        // If the permission is already held, onAfterPermissionCheck runs right here, so this call
        // must stay after mUsernameField is bound.
        runAfterPermissionCheck(REQUEST_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE});
	}

    @Override
    protected void onAfterPermissionCheck(int requestId, boolean permissionsGranted) {
        if (requestId == REQUEST_PHONE_STATE && permissionsGranted) {
            // Replaces whatever the user has already typed.
            mUsernameField.setText(getPhoneNumberSuggestion());
        }
    }

	private void loginWithPassword(final String password) {
		String username = mUsernameField.getText().toString().trim();
		// If number starts with optional + sign, remove it before fetching user
		if (username.startsWith("+")) {
			// For example, "+4712345678" becomes "4712345678" before it is sent.
			username = username.substring(1);
		}
		// The check runs after stripping, so a lone "+" counts as an empty username.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			displayError(R.string.app_manual_login_failed);
		} else {
			// Start the loading progress and display it to the user, and disable
			// any other elements in the UI until we have a result.
			setLoading(true);
			// A new handler is made for each attempt, so its stored status code starts at 0 and
			// never carries over from a previous attempt.
			mLoginTask = new LoginTask(mRestClient, new LoginHandler());
			mLoginTask.execute(username, password);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsDispatcher.get(this).trackActivityStart(this);
		// One listener is shared by both fields so the header reacts to focus on either; it is
		// installed again on every start.
		View.OnFocusChangeListener focusChangedListener = new HeaderSizeChangedListener(mHeaderView, new View[] { mUsernameField, mPasswordField });
		mUsernameField.setOnFocusChangeListener(focusChangedListener);
		mPasswordField.setOnFocusChangeListener(focusChangedListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsDispatcher.get(this).trackActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Disables every input while a task runs, so a second login or the SMS dialog cannot start at
	 * the same time.
	 */
	private void setLoading(boolean loading) {
		mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mPasswordField.setEnabled(!loading);
		mUsernameField.setEnabled(!loading);
		mLoginButton.setEnabled(!loading);
		mBackLink.setEnabled(!loading);
		mGetPasswordButton.setEnabled(!loading);
		if (loading){
			mHeaderView.maximize();
		} else {
			mHeaderView.minimize();
		}
	}
	
	private class LoginHandler implements LoginTask.LoginCallback {
		/**
		 * onLoginComplete reads this, so the create-user branch only triggers if
		 * onGetUserStatusCode delivered STATUS_NOT_FOUND before completion.
		 */
		private int mGetUserStatusCode;

		@Override
		public void onLoginComplete(boolean success) {
			if (success) {
				// Finish with success.
				setLoading(false);
				AnalyticsDispatcher.get(mContext).trackLoginWithResult(true);
				setResult(RESULT_OK);
				finish();
			} else {
				// Loading stays on during this branch; UserCreationHandler turns it off when
				// creation finishes.
				if (mGetUserStatusCode == RestInterface.RestResponseCodes.User.STATUS_NOT_FOUND) {
					// Unknown user, so create user
					Log.info(TAG, "Manual login failed (user not found), will try to create user");

					// Re-reads the fields with the same trimming and + stripping that the login
					// used, so the new user gets the same credentials.
					String userName = getUserName();
					String password = mPasswordField.getText().toString().trim();
					if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
						mCreateUserTask = new CreateUserTask(mRestClient, new UserCreationHandler());
						mCreateUserTask.execute(userName, password);
					}
				} else {
					setLoading(false);
					AnalyticsDispatcher.get(mContext).trackLoginWithResult(false);
					Log.error(TAG, "LoginHandler: Manual login failed (settings could not be retrieved)");
					displayError(R.string.app_manual_login_failed);
				}
			}
		}

		@Override
		public void onGetUserStatusCode(int code) {
			mGetUserStatusCode = code;
            // Only logs the code; whether to branch is decided later in onLoginComplete.
            switch (code) {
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
                    Log.error(TAG, "onGetUserStatusCode(): Unknown status: " + code);
                    break;
			}
		}
	}
	
	private class UserCreationHandler implements CreateUserTask.CreateUserCallback {

		@Override
		public void onLoginComplete(boolean success) {
			// Cleared first so the UI is re-enabled whatever the outcome.
			setLoading(false);
			if (success) {
				// Finish with success.
				AnalyticsDispatcher.get(mContext).trackLoginWithResult(true);
				setResult(RESULT_OK);
				finish();
			} else {
				// Failed to retrieve user after creating, so abort login.
                // Reset the rest client before reporting the failure
                mRestClient.reset();
				AnalyticsDispatcher.get(mContext).trackLoginWithResult(false);
				Log.error(TAG, "UserCreationHandler: Manual login failed (settings could not be retrieved)");
				displayError(R.string.app_manual_login_failed);
			}
		}

		@Override
		public void onCreateUserComplete(RestInterface.RestResult<User> result) {
			// Only logs the result; success or failure is acted on in onLoginComplete.
			Log.debug(TAG, "onCreateUserComplete: " + result);
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_PASSWORD builds a dialog; any other id falls through and returns null.
		switch (id) {
		case DIALOG_PASSWORD:
			return new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_manual_login_get_password))
					.setMessage(getResources().getString(R.string.app_manual_login_get_password_text))

					.setNegativeButton(
							getResources().getString(R.string.app_manual_login_get_password_cancel_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									AnalyticsDispatcher.get(mContext).trackCancelGetPassword();
									dialog.dismiss();
								}
							})

					.setPositiveButton(
							getResources().getString(R.string.app_manual_login_go_to_sms_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									AnalyticsDispatcher.get(mContext).trackConfirmGetPassword();
									// Confirming leaves this activity open underneath; it finishes
									// only if the SMS login returns RESULT_OK.
									goToSmsLogin();
								}
							}).create();
		}
		return null;
	}

	private boolean hasEnteredNumber() {
		String username = mUsernameField.getText().toString();
		// The comparison is exact and untrimmed, so "+47 " with a trailing space counts as an
		// entered number.
		return !TextUtils.isEmpty(username) && !username.equals("+47");
	}

	private void goToSmsLogin() {
        String userName = getUserName();

		Intent i = new Intent(this, SmsCodeLoginActivity.class);
		i.putExtra(EXTRA_USER_NAME, userName);
		// The outcome comes back to onActivityResult under SMS_LOGIN_REQUEST.
		startActivityForResult(i, SMS_LOGIN_REQUEST);
		// Applies the forward transition after the new activity has been started.
		AnimationUtils.activityForward(this);
	}

    private String getUserName() {
        String userName = mUsernameField.getText().toString().trim();
        // If number starts with optional + sign, remove it before proceeding
        if (userName.startsWith("+")) {
            userName = userName.substring(1);
        }
        return userName;
    }

	/**
	 * Only called from onAfterPermissionCheck once READ_PHONE_STATE has been granted.
	 */
	@SuppressLint("MissingPermission")
	private String getPhoneNumberSuggestion() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String number = telephonyManager.getLine1Number();
		
		if (number == null) {
			// With no line number available, the field is set to empty, so the focus listener can
			// later prefill +47.
			number = ""; 
		} else {
			if (number.startsWith("0")) {
				// A leading 0 is swapped for the prefix: "012345678" becomes "+4712345678".
				number = "+47" + number.substring(1);
			}
		}
		return number;
	}
	
	private void displayError(int textId) {
		// The error hides the keyboard too, so the message is not covered.
		clearInputFocus();
		mErrorField.setVisibility(View.VISIBLE);
		mErrorField.setText(textId);
	}
	
	private void clearError() {
		mErrorField.setText("");
		mErrorField.setVisibility(View.GONE);
	}
	
	private void clearInputFocus() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUsernameField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPasswordField.getWindowToken(), 0);
	}

	private boolean networkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs both an active network and a connected state; having only an active network that
		// is still connecting fails the check.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, leaves this screen open so the user can try again.
		if (requestCode == SMS_LOGIN_REQUEST && resultCode == RESULT_OK) {
			// Pass on the fact that we logged in, and finish this activity
			setResult(RESULT_OK);
			finish();
		}
	}

    // The header size listener, which clears the error when minimizing and prefills the country code
	private class HeaderSizeChangedListener extends HeaderView.HeaderSizeFocusChangedListener {

		public HeaderSizeChangedListener(HeaderView headerView, View[] elements) {
			super(headerView, elements);
		}

		@Override
		protected void onMinimize() {
			// Remove error message when minimizing header, as message is no longer visible
			clearError();

		}

		@Override
		protected void onMaximize() {
			// Do nothing
		}

		@Override
        public void onFocusChange(View v, boolean hasFocus) {
			// The super call keeps the header resizing; the prefill below is added on top of it.
			super.onFocusChange(v, hasFocus);
			
			if (v.getId() == R.id.phone_number && hasFocus) {
				Editable eText = mUsernameField.getText();
				// Prefills only an empty field, so a typed or suggested number is never
				// overwritten.
				if (eText.length() <= 0) {
					mUsernameField.setText("+47");
					eText = mUsernameField.getText();
					// Moves the cursor past the prefix so the user's typing is appended after +47.
					Selection.setSelection(eText, eText.length());
				}
			}
		}
	}

}
