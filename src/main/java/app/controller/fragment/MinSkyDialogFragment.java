/*
 * Shows a confirm-or-dismiss dialog, anchored to the bottom of the screen, that offers a download,
 * and records the user's choice with two analytics clients. onCreate injects the settings
 * interface and both trackers through the application's component. That lets onCreateDialog read
 * the displayable username and pass it to the metrics client. The positive button also starts the
 * intent from IntentUtils when one is returned; the negative button only records the refusal.
 */
package app.controller.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.WindowManager;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;
import app.util.IntentUtils;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.rest.KissMetricsClient;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;

public class MinSkyDialogFragment extends DialogFragment {
    private static final String TAG = "MinSkyDialogFragment";

    @Inject
    SettingsInterface mSettingsInterface;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Inject
    KissMetricsClient mKissMetricsClient;

    public static MinSkyDialogFragment newInstance() {
        return new MinSkyDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication)getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dependencies:
        final String msisdn = mSettingsInterface.getDisplayableUsername();

        // Views
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_min_sky_title));
        builder.setMessage(getString(R.string.dialog_min_sky_content));
        builder.setIcon(R.drawable.capture_icon);
        // Both listeners capture the username read when the dialog was built, so the tracking
        // calls use that value even if the username changes while the dialog is open.
        builder.setPositiveButton(R.string.dialog_min_sky_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mClientAnalyticsDispatcher.trackDownloadMinSky(true);
                mKissMetricsClient.trackDownloadMinSky(true, msisdn);
                Intent intent = IntentUtils.getCaptureNotificationIntent();
                // The intent may be null; the choice is then still tracked, but no activity is
                // started.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }).setNegativeButton(R.string.dialog_min_sky_dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mClientAnalyticsDispatcher.trackDownloadMinSky(false);
                mKissMetricsClient.trackDownloadMinSky(false, msisdn);
            }
        });
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateDialog has already run by this point, so getDialog returns the built dialog; its
        // window takes the rate dialog's animation style and bottom gravity.
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.RateDialogAnimation;
        wmlp.gravity = Gravity.BOTTOM;
    }
}
