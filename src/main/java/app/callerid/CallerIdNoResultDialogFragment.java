/*
 * A fixed dialog with a title, a message and one button that closes it; it holds no state, so an
 * instance re-created by the system shows the same thing.
 */
package app.callerid;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import no.telenor.sync.R;

/**
 * Tells the user that a caller-id search found nothing (CallerIdFragment shows it when a search
 * fails).
 */
public class CallerIdNoResultDialogFragment extends DialogFragment {

    public static CallerIdNoResultDialogFragment newInstance() {
        return new CallerIdNoResultDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext throws when the fragment is not attached; the button calls the fragment's
        // dismiss, so the fragment is removed together with its dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.caller_id_no_result_number_header)
                .setMessage(R.string.caller_id_no_result_number_text_2)
                .setPositiveButton(R.string.caller_id_no_result_ok, (dialog, which) -> dismiss())
                .create();
    }
}
