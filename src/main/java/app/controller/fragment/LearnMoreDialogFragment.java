package app.controller.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import no.telenor.sync.R;

/**
 * Tells what the number lookup (caller ID) of the settings screen does; one button closes it.
 */
public class LearnMoreDialogFragment extends DialogFragment {

    public static LearnMoreDialogFragment newInstance() {
        return new LearnMoreDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.settings_enable_lookup_header)
                .setMessage(R.string.settings_enable_lookup_info_text)
                .setPositiveButton(R.string.settings_enable_lookup_button_ok, null);
        return builder.create();
    }
}
