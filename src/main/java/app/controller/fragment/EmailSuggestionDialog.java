/*
 * Shows a single-choice dialog of email addresses passed through newInstance and reports the
 * checked one to the host activity when the select button is pressed. The addresses are stored in
 * the fragment arguments and read back in onCreateDialog. Taps on a choice only record its index
 * in mSelection, which the select button reads. onAttach requires the host activity to implement
 * EmailSelectionListener.
 */
package app.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import no.telenor.sync.R;

/**
 * Dialog prompting the user to pick an email address from a set of email addresses.
 */
public class EmailSuggestionDialog extends DialogFragment {

    private EmailSelectionListener mListener;
    private String[] mEmails;
    /**
     * Index into mEmails of the checked choice. It starts at 0, matching the item checked
     * initially by setSingleChoiceItems.
     */
    private int mSelection;

    public interface EmailSelectionListener {
        void onEmailSelected(String email);
    }

    /**
     * The addresses go into the fragment arguments under "emails", which the framework keeps when
     * it recreates the dialog.
     */
    public static EmailSuggestionDialog newInstance(String[] emails) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("emails", emails);
        EmailSuggestionDialog dialog = new EmailSuggestionDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mEmails = getArguments().getStringArray("emails");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.email_suggestion_dialog_title)
                .setPositiveButton(R.string.email_suggestion_dialog_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the checked address. If the user never taps a choice, this is
                        // the first address.
                        mListener.onEmailSelected(mEmails[mSelection]);
                    }
                })
                .setNegativeButton(R.string.email_suggestion_dialog_dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty
                    }
                })
                .setSingleChoiceItems(mEmails, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Tapping only records the index; nothing is reported until the select
                        // button is pressed.
                        mSelection = i;
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (EmailSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + EmailSelectionListener.class.getSimpleName());
        }
    }
}
