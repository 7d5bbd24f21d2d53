/*
 * Shows a one-button dialog saying that permissions are required, using either a caller-supplied
 * message or the default text, and tells the host activity whenever it is dismissed. The message
 * travels in the arguments bundle, so it survives recreation. onAttach takes the activity as the
 * listener. onDismiss calls it for any kind of dismissal, including the OK button, whose own
 * handler does nothing.
 */
package app.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import no.telenor.sync.R;

public class PermissionsRequiredDialogFragment extends DialogFragment {
    private static final String ERROR_MESSAGE_KEY = "ERROR_MESSAGE_KEY";
    private PermissionsRequiredDialogListener mListener;

    public interface PermissionsRequiredDialogListener {
        void permissionDialogDismissed();
    }

    public static PermissionsRequiredDialogFragment newInstance() {
        return new PermissionsRequiredDialogFragment();
    }

    public static PermissionsRequiredDialogFragment newInstance(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(ERROR_MESSAGE_KEY, errorMessage);

        PermissionsRequiredDialogFragment newFragment = new PermissionsRequiredDialogFragment();
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (PermissionsRequiredDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PermissionsRequiredDialogListener");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.permissionDialogDismissed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.permissions_required_title)
                .setMessage(getErrorMessage())
                .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Arguments exist only when the message overload of newInstance was used. If the key is
     * missing or holds null, Bundle.getString falls back to the default text, so newInstance(null)
     * shows the same message as newInstance().
     */
    private String getErrorMessage() {
        if (getArguments() != null) {
            return getArguments().getString(ERROR_MESSAGE_KEY, getString(R.string.permissions_required_text));
        } else {
            return getString(R.string.permissions_required_text);
        }
    }
}
