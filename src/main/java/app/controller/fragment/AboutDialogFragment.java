/*
 * A static message dialog: newInstance takes no arguments and the dialog carries no state, so it
 * can be re-created as is.
 */
package app.controller.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import no.telenor.sync.R;

/**
 * Tells what the sync screen's backup does; one button closes it.
 */
public class AboutDialogFragment extends DialogFragment {

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener is enough for OK, as an AlertDialog button dismisses the dialog on its
        // own after a click.
        builder.setTitle(R.string.wizard_pager_contact_list_title)
                .setMessage(R.string.wizard_pager_contact_list_text)
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
