/*
 * Modal notice that an upgrade is required, with two choices that both end the hosting activity.
 * OK tries to start the intent from IntentUtils.getMyPackageIntent and then finishes the activity.
 * Not now only finishes it.
 */
package app.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.util.IntentUtils;

import no.telenor.sync.R;

public class UpgradeRequiredDialogFragment extends DialogFragment {

    public static UpgradeRequiredDialogFragment newInstance() {
        return new UpgradeRequiredDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Held in a final local so both click listeners finish the activity that was current when
        // the dialog was built.
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.upgrade_required_dialog_title)
                .setMessage(R.string.upgrade_required_dialog_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = IntentUtils.getMyPackageIntent(activity);
                        // A null intent skips the launch, but the activity is still finished on
                        // the next line.
                        if (intent != null) {
                            startActivity(intent);
                        }
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.button_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                });
        return builder.create();
    }
}
