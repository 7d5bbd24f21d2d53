/*
 * Shows the settings screen: it fills the view from injected settings, connection and caller-ID
 * state, writes each toggle change back to its model and reports it to the analytics dispatcher,
 * and opens dialogs, a web view or a browser from button taps. Dependencies are injected in
 * onCreate, so they exist before onCreateView binds the views through ButterKnife and reads from
 * them. Turning caller ID on runs through a permission chain: overlay permission first, through
 * the system settings screen whose return arrives in onActivityResult, then the remaining
 * caller-ID permissions. onResume derives the toggle state again each time the screen comes back,
 * so permission changes made elsewhere show up. Cancelling the subscription may first run a
 * background lookup whose callbacks open the dialog.
 */
package app.controller.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.TelenorNorgeApplication;
import app.callerid.CallerIdCancelDialog;
import app.callerid.Utils;
import app.controller.WebViewActivity;
import app.model.SettingsModel;
import app.net.RestClientTelenorNorge;
import app.subscription.CheckCallerIDSubscriptionTask;
import app.util.ClientAnalyticsDispatcher;
import app.viewcomponent.CustomToggleButton;
import app.viewcomponent.TypeFacedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.converter.UrlConverter;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public class SettingsFragment extends Fragment {
    /**
     * Request code passed with every caller-ID permission request in this class; unlike the
     * overlay code it is public, and onActivityResult here only matches the overlay code.
     */
    public static final int PERMISSIONS_REQUEST_CALLER_ID = 222;
    /**
     * Format pattern with one %s slot, filled in onTroubleshootCallerIdClick with a localized
     * language string resource to build the URL handed to WebViewActivity.
     */
    private static final String CALLER_ID_TROUBLESHOOT_URL = "https://sync.example/see_who_trouble_%s.html";

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Request code for the system overlay-permission screen; onActivityResult matches on it to
     * continue the permission chain once the user returns.
     */
    private static final int PERMISSIONS_REQUEST_CALLER_ID_OVERLAY = 111;

    /**
     * Set by the injector in onCreate; holds the report-errors and Wi-Fi-only flags that the two
     * toggles read at start and write on change.
     */
    @Inject
    SettingsInterface mSyncSettingsModel;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Inject
    TelenorConnectRepository mTelenorConnectRepository;

    @Inject
    SettingsModel mSettingsModel;

    /**
     * Source of the caller-ID state used throughout: whether the feature is activated, whether the
     * user setting is on, and a cached subscription answer that may be null.
     */
    @Inject
    CallerIDSettingsInteractor mCallerIDSettingsInteractor;

    /**
     * Checks and requests caller-ID permissions, which it splits into a required set and an
     * optional set.
     */
    @Inject
    PermissionInterface mPermissionModel;

    @Inject
    UrlConverter mUrlConverter;

    /**
     * Used only by the subscription lookup in onCancelCallerIdClick: the REST client is handed to
     * the task and the executor below runs it.
     */
    @Inject
    RestClientTelenorNorge mTelenorRestClient;

    @Inject
    TelenorConnectTaskExecutor mTelenorConnectTaskExecutor;

    /**
     * Set by ButterKnife.bind in onCreateView, so none of the view fields can be used before that
     * call.
     */
    @BindView(R.id.settings_user_name)
    TextView mSignedInUserView;

    @BindView(R.id.report_errors)
    CustomToggleButton mReportErrorsCheckBox;

    @BindView(R.id.only_sync_wifi)
    CustomToggleButton mSyncWifiOnlyCheckBox;

    @BindView(R.id.toggle_caller_id)
    CustomToggleButton mCallerIdToggle;

    @BindView(R.id.cancel_caller_id_button)
    TypeFacedTextView mCallerIdCancelButton;

    @BindView(R.id.troubleshoot_caller_id_button)
    TypeFacedTextView mCallerIdTroubleshootButton;

    /**
     * Dialog from the latest showProgressDialog(true), kept so a later showProgressDialog(false)
     * can dismiss it.
     */
    private ProgressDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must happen here, before onCreateView reads any injected field; the cast
        // requires the application object to be the app's own Application subclass exposing
        // getAppComponent.
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_settings, container, false);
        // Binding must come before the next lines, which use the bound views.
        ButterKnife.bind(this, view);
        mSignedInUserView.setText(mTelenorConnectRepository.getConnectDisplayname());

        // Stored values are applied before any listener is attached below, so this initial state
        // is neither written back nor tracked.
        mReportErrorsCheckBox.setChecked(mSyncSettingsModel.logToServerEnabled());
        mSyncWifiOnlyCheckBox.setChecked(mSyncSettingsModel.syncOnlyOnWiFiEnabled());

        // Without activation the caller-ID toggle is still shown but cannot be changed; the cancel
        // and troubleshoot buttons are hidden further down by the same check.
        if (!mCallerIDSettingsInteractor.isActivated()) {
            mCallerIdToggle.setEnabled(false);
        }

        mCallerIdToggle.setOnCheckedChangeListener(new CustomToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Turning on needs overlay permission plus the required permissions. With both,
                // missing optional permissions are requested and the toggle stays on; otherwise
                // the explanation dialog opens and the toggle is set back off. Example: overlay
                // granted but a required permission missing gives the dialog and an unchecked
                // toggle. Turning off needs no check.
                if (isChecked) {
                    if (Utils.canDrawOverlays(getContext()) && mPermissionModel.hasRequiredCallerIdPermissions()) {
                        if (!mPermissionModel.hasOptionalCallerIdPermissions()) {
                            mPermissionModel.requestCallerIdPermissions(getActivity(), PERMISSIONS_REQUEST_CALLER_ID);
                        }
                    } else {
                        promptForCallerIdPermissions();
                        mCallerIdToggle.setChecked(false);
                    }
                }
                // Runs for both directions, after the checks above, storing the isChecked value
                // this call received.
                mCallerIDSettingsInteractor.setSettingEnabled(isChecked);
            }
        });

        mReportErrorsCheckBox.setOnCheckedChangeListener(new CustomToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Each change is saved first and then reported with the new value; the Wi-Fi-only
                // toggle below follows the same order.
                mSyncSettingsModel.setLogToServerEnabled(isChecked);
                mClientAnalyticsDispatcher.trackSettingReportErrors(isChecked);
            }
        });

        mSyncWifiOnlyCheckBox.setOnCheckedChangeListener(new CustomToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                mSyncSettingsModel.setSyncOnlyOnWiFiEnabled(isChecked);
                mClientAnalyticsDispatcher.trackSettingSyncWifiOnly(isChecked);
            }
        });
        if (mCallerIDSettingsInteractor.isActivated()) {
            mCallerIdCancelButton.setVisibility(View.VISIBLE);
            mCallerIdTroubleshootButton.setVisibility(View.VISIBLE);
        } else {
            mCallerIdCancelButton.setVisibility(View.GONE);
            mCallerIdTroubleshootButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Explains why caller ID needs permissions; setCancelable(false) means Back or an outside tap
     * cannot close it, only one of its two buttons.
     */
    private void promptForCallerIdPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.settings_caller_id_dialog_title))
                .setMessage(getString(R.string.settings_caller_id_dialog_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.settings_caller_id_dialog_positive), new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // If overlay drawing is already allowed, the caller-ID permissions are
                        // requested at once; otherwise the system overlay screen opens and its
                        // return reaches onActivityResult with the overlay request code.
                        if (Utils.canDrawOverlays(getContext())) {
                            mPermissionModel.requestCallerIdPermissions(getActivity(), PERMISSIONS_REQUEST_CALLER_ID);
                        } else {
                            // The package: URI opens the overlay setting for this app instead of
                            // the list of all apps.
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, PERMISSIONS_REQUEST_CALLER_ID_OVERLAY);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.settings_caller_id_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; the listener has already set the toggle back
                        // off.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toggle is checked only when all four hold: activated, setting enabled, overlay
        // allowed and required permissions granted. Example: activated and enabled but overlay
        // revoked in system settings gives an unchecked toggle. Running on each resume also picks
        // up what the user did on the permission screens.
        boolean isActivated = mCallerIDSettingsInteractor.isActivated() && mCallerIDSettingsInteractor.isSettingEnabled();
        isActivated = isActivated && Utils.canDrawOverlays(getContext());
        isActivated = isActivated && mPermissionModel.hasRequiredCallerIdPermissions();
        mCallerIdToggle.setChecked(isActivated);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay screen's return is handled, whatever resultCode it brings; if required
        // permissions are still missing, they are requested next.
        if (requestCode == PERMISSIONS_REQUEST_CALLER_ID_OVERLAY) {
            if (!mPermissionModel.hasRequiredCallerIdPermissions()) {
                mPermissionModel.requestCallerIdPermissions(getActivity(), PERMISSIONS_REQUEST_CALLER_ID);
            }
        }
    }

    @OnClick(R.id.troubleshoot_caller_id_button)
    void onTroubleshootCallerIdClick() {
        // Title and URL travel as extras under the keys extra_title and extra_url.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("extra_title", getString(R.string.caller_id_troubleshoot_title));
        intent.putExtra("extra_url", String.format(CALLER_ID_TROUBLESHOOT_URL, getString(R.string.caller_id_troubleshoot_html_language)));
        startActivity(intent);
        mClientAnalyticsDispatcher.trackCallerIdTroubleshootingClicked();
    }

    @OnClick(R.id.cancel_caller_id_button)
    void onCancelCallerIdClick() {
        // A cached answer opens the dialog at once. Null means unknown, so the subscription is
        // looked up first and the answer is cached; a screen left meanwhile shows no dialog or
        // toast. On error nothing is cached and no dialog opens, so the next tap looks it up
        // again.
        if (mCallerIDSettingsInteractor.isTelenorUser() != null) {
            showCancelSubscriptionDialog(mCallerIDSettingsInteractor.isTelenorUser());
            mClientAnalyticsDispatcher.trackSettingsShowCancelSubscriptionDialog(mCallerIDSettingsInteractor.isTelenorUser());
        } else {
            showProgressDialog(true);
            CheckCallerIDSubscriptionTask task = new CheckCallerIDSubscriptionTask(new CheckCallerIDSubscriptionTask.Callback() {
                @Override
                public void onTelenorSubscription(List<String> userSubscriptions) {
                    mCallerIDSettingsInteractor.setIsTelenorUser(true);
                    // The cached answer is written before the isAdded check, and analytics is
                    // tracked afterwards either way, so both happen even when the screen is gone.
                    if (isAdded()) {
                        showCancelSubscriptionDialog(true);
                    }
                    showProgressDialog(false);
                    mClientAnalyticsDispatcher.trackSettingsShowCancelSubscriptionDialog(true);
                }

                @Override
                public void onNoTelenorUser() {
                    mCallerIDSettingsInteractor.setIsTelenorUser(false);
                    if (isAdded()) {
                        showCancelSubscriptionDialog(false);
                    }
                    showProgressDialog(false);
                    mClientAnalyticsDispatcher.trackSettingsShowCancelSubscriptionDialog(false);
                }

                @Override
                public void onError(CallerIDErrorCode callerIDErrorCode) {
                    if (isAdded()) {
                        Toast.makeText(getContext(), getString(R.string.caller_id_error_message), Toast.LENGTH_SHORT).show();
                    }
                    showProgressDialog(false);
                }
            }, mTelenorRestClient);
            // The task runs on the executor; its three callbacks are the only place the progress
            // dialog shown above is dismissed.
            mTelenorConnectTaskExecutor.addTask(task);
        }
    }

    /**
     * With true it stores a new indeterminate dialog with an empty title; with false it dismisses
     * the stored one only if it is still showing, so extra dismiss calls do nothing.
     */
    private void showProgressDialog(boolean show) {
        try {
            if (show) {
                mDialog = ProgressDialog.show(getContext(), "", getString(R.string.caller_id_loading), true);
            } else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (RuntimeException e) {
            // Failures while showing or dismissing the dialog are ignored
        }
    }

    private void showCancelSubscriptionDialog(boolean isPartOfTelenorFamily) {
        // Added to the back stack so Back closes the dialog first; the tag names it within the
        // activity's fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        CallerIdCancelDialog dialog = CallerIdCancelDialog.newInstance(isPartOfTelenorFamily);
        dialog.show(transaction, "callerIdCancel");
    }

    @OnClick(R.id.learn_more)
    void onLearnMoreClicked() {
        LearnMoreDialogFragment dialogFragment = LearnMoreDialogFragment.newInstance();
        // Uses getFragmentManager, the manager holding this fragment, whereas
        // showCancelSubscriptionDialog uses the activity's manager.
        dialogFragment.show(getFragmentManager(), "learnmore");
        mClientAnalyticsDispatcher.trackSettingLearnMore();
    }

    @OnClick(R.id.privacy_button)
    void onPrivacyButtonClicked() {
        // The converter picks the privacy address for the current language code, and the link
        // opens in whatever app handles ACTION_VIEW; with no such app startActivity throws
        // ActivityNotFoundException.
        String urladdress = mUrlConverter.getPrivacyUrl(getTwoLetterLanguage());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urladdress));
        startActivity(i);
        mClientAnalyticsDispatcher.trackPrivacyLinkClicked();
    }

    /**
     * Returns the default locale's language code in lower case, for example en for an en_US
     * locale; on any exception it logs and returns its initial value, so callers always get a
     * non-null string.
     */
    protected String getTwoLetterLanguage() {
        String languageCode = "";
        try {
            languageCode = Locale.getDefault().getLanguage().toLowerCase();
        } catch (Exception e) {
            Log.d(TAG, "could not get two letter languagecode");
        }
        return languageCode;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start, including a return from another screen, records a screen view named
        // Settings.
        mClientAnalyticsDispatcher.trackScreenStart("Settings");
    }
}
