/*
 * Shows an alert dialog with a fixed title and message about signing in again, and a single OK
 * button that closes it. The fragment takes no arguments, so every instance looks the same.
 */
package app.controller.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import no.telenor.sync.R;

public class AuthNeededConnectDialogFragment extends DialogFragment {

    private static final String TAG = "AuthNeededConnectDialogFragment";

    public static AuthNeededConnectDialogFragment newInstance() {
        return new AuthNeededConnectDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder takes the host activity as its context, so the fragment must be attached
        // when this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.logged_out_connect_dialog_title);
        builder.setMessage(R.string.logged_out_connect_dialog_text);

        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the fragment, so the fragment is removed along with the
                // dialog.
                dismiss();
            }
        });

        return builder.create();
    }
}
