/*
 * Decides where the app goes at launch. It records analytics for the start and asks for the
 * startup permissions if any are missing. It then runs the version check inherited from
 * UpgradeCheckActivity and, once that completes, hands control to the StartupPresenter with this
 * activity as its StartupView. A permission result is only recorded in onRequestPermissionsResult
 * and acted on later in onResumeFragments, which either starts the check or shows a dialog whose
 * dismissal finishes the activity. The show methods at the bottom start the wizard, the terms
 * screen or MainActivity and finish this screen; the answer from the terms screen arrives in
 * onActivityResult.
 */
package app.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.TelenorNorgeApplication;
import app.background.NotificationsReceiver;
import app.controller.fragment.PermissionsRequiredDialogFragment;
import app.model.SettingsModel;
import app.util.ClientAnalyticsDispatcher;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.permission.PermissionManager;
import se.melterel.contactsync.telenorcommonlibrary.presenter.StartupPresenter;
import se.melterel.contactsync.telenorcommonlibrary.view.StartupView;

/**
 * Startup activity that detects if user needs to login or if the application can show the
 * client home page.
 */
public class StartupActivity extends UpgradeCheckActivity implements PermissionsRequiredDialogFragment.PermissionsRequiredDialogListener, StartupView {

    private static final String TAG = StartupActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult to recognise the answer coming back from ViewTermsActivity.
     */
    private static final int REQUEST_CODE_TERMS = 4;
    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code are ignored
     * there.
     */
    private static final int PERMISSIONS_REQUEST_PERMISSIONS = 1;

    @Inject
    StartupPresenter mStartupPresenter;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Inject
    SettingsModel mSettingsModel;

    @Inject
    PermissionInterface mPermissionModel;

    /**
     * Both are set together by onRequestPermissionsResult and read by onResumeFragments, which
     * clears mReturningWithPermissionResult so each result is handled once.
     */
    private boolean mReturningWithPermissionResult, mPermissionsGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_startup);
        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);

        // Runs on every creation, before the permission check, so a launch is tracked even if the
        // user then refuses permissions.
        trackAppStart();

        // The version check starts here only when permissions are already present; otherwise it
        // waits for the user's answer, which is acted on in onResumeFragments.
        if (!mPermissionModel.hasRequiredStartupPermissions()) {
            mPermissionModel.requestStartupPermissions(this, PERMISSIONS_REQUEST_PERMISSIONS);
        } else {
            // Permissions already granted
            startUpgradeCheck(false);
        }
    }

    private void trackAppStart() {
        // Track possible notification
        int loginReminderType = getIntent().getIntExtra("login_reminder_type", -1);

        // The extra defaults to -1 when absent and 0 is also skipped, so only positive reminder
        // types are tracked as a start from a notification.
        if (loginReminderType > 0) {
            mClientAnalyticsDispatcher.trackAppStartedFromNotification(loginReminderType);
        }

        // Track application launch
        mClientAnalyticsDispatcher.trackApplicationStart();
    }

    @Override
    protected void onUpgradeCheckComplete() {
        // Notify the startup presenter of which startup screen to take
        mStartupPresenter.setStartupView(this);
        // setStartupView must come before execute so the presenter already has this activity as
        // its view when it runs.
        mStartupPresenter.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class has dismissed its progress dialog and destroyed the
        // version-check presenter.
        mStartupPresenter.destroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mClientAnalyticsDispatcher.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mClientAnalyticsDispatcher.trackActivityStop(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Make sure any pending result from a permission request is handled before we close this activity
        if (mReturningWithPermissionResult) {
            // A grant starts the check without a progress dialog, the same as the path in onCreate
            // when permissions were already present.
            if (mPermissionsGranted) {
                startUpgradeCheck(false);
            } else {
                // Permissions not granted by user, show a dialog and finish the activity without doing anything else
                PermissionsRequiredDialogFragment dialog = PermissionsRequiredDialogFragment.newInstance();
                dialog.show(getSupportFragmentManager(), "dialog");
            }
            // Clearing the flag keeps later resumes from starting the check or showing the dialog
            // a second time.
            mReturningWithPermissionResult = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_PERMISSIONS) {
            // The outcome is only stored here; acting on it waits until onResumeFragments, once
            // the activity's fragments have resumed.
            mPermissionsGranted = PermissionManager.isResultGranted(grantResults);
            mReturningWithPermissionResult = true;
        }
    }

    @Override
    public void permissionDialogDismissed() {
        // Called when the permissions-required dialog goes away; without the permissions startup
        // goes no further.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_TERMS) {
            // ViewTermsActivity sets RESULT_OK only from its accept button; leaving it any other
            // way comes back as RESULT_CANCELED and closes this screen.
            if (resultCode == Activity.RESULT_OK) {
                goToMain();
            } else {
                finish();
            }
        }
    }

    private void goToMain() {
        Intent intent = new Intent(StartupActivity.this, MainActivity.class);
        // The deep-link extras are copied even when the launching intent lacks them, in which case
        // a null value is put under the same key.
        intent.putExtra("extra_deeplink", getIntent().getSerializableExtra("extra_deeplink"));
        intent.putExtra("extra_deeplink_bundle", getIntent().getBundleExtra("extra_deeplink_bundle"));
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // Pass on that the launch came from the recent tasks list
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        }
        startActivity(intent);

        // Close this activity
        finish();
    }

    @Override
    public void showLoginFullyCompleted() {
        Log.debug(TAG, "showLoginFullyCompleted");

        // This becomes true through setHasAcceptedTerms(true) in ViewTermsActivity's accept
        // button.
        if (mSettingsModel.getHasAcceptedTerms()) {
            goToMain();
        } else {
            // Terms has not been accepted, show them to the user
            startActivityForResult(new Intent(StartupActivity.this, ViewTermsActivity.class), REQUEST_CODE_TERMS);
        }
    }

    @Override
    public void showLoginRequired() {
        Log.debug(TAG, "showLoginRequired");
        startActivity(new Intent(StartupActivity.this, WizardActivity.class));
        // Finishing keeps the startup screen off the back stack behind the wizard.
        finish();
    }

    @Override
    public void showLoginRequiredWithLoggedOutDialog() {
        Log.debug(TAG, "showLoginRequiredWithLoggedOutDialog");
        Intent intent = new Intent(StartupActivity.this, WizardActivity.class);
        // The three login-required paths differ only in the boolean extra given to WizardActivity:
        // none, this one, or show_connect_dialog.
        intent.putExtra("show_loggedout_dialog", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLoginRequiredWithConnectDialog() {
        Log.debug(TAG, "showLoginRequiredWithConnectDialog");
        // An explicit broadcast to NotificationsReceiver with a custom action is sent before the
        // wizard opens.
        Intent intent = new Intent(this, NotificationsReceiver.class);
        intent.setAction("no.telenor.sync.SCEHEDULE_CONNECT_LOGIN_REMINDER_FROM_START");
        sendBroadcast(intent);

        Intent wizardIntent = new Intent(StartupActivity.this, WizardActivity.class);
        wizardIntent.putExtra("show_connect_dialog", true);
        startActivity(wizardIntent);
        finish();
    }
}
