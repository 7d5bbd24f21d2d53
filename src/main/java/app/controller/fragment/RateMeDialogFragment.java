/*
 * Asks the user, in a bottom-anchored dialog, to rate the app, tracks the answer, and reports it
 * through one of two listener forms. newInstance(listener) stores an OnSelectionListener, which
 * onAttach wraps as a RateMeDialogListener; otherwise the host activity must implement
 * RateMeDialogListener. Confirming tracks the choice, starts the intent from IntentUtils when one
 * exists and calls onConfirmRateMe. The negative button and cancelling both track a refusal and
 * call onDismissRateMe.
 */
package app.controller.fragment;

import android.app.Activity;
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

public class RateMeDialogFragment extends DialogFragment {
    public interface RateMeDialogListener {
        void onConfirmRateMe();
        void onDismissRateMe();
    }

    /**
     * The older sync screen's form: the choice goes to this listener instead of the host activity.
     */
    public interface OnSelectionListener {
        void onDismiss();
        void onConfirm();
    }

    /**
     * Set in onAttach and used by every answer path; it is either the host activity or an adapter
     * over mSelectionListener.
     */
    private RateMeDialogListener mListener;
    /**
     * Held only in memory, not in the arguments. setRetainInstance keeps this fragment object
     * across configuration changes, so the listener survives them. A fragment re-created through
     * the default constructor has it null and falls back to the activity.
     */
    private OnSelectionListener mSelectionListener;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    public static RateMeDialogFragment newInstance() {
        return new RateMeDialogFragment();
    }

    public static RateMeDialogFragment newInstance(OnSelectionListener listener) {
        RateMeDialogFragment fragment = new RateMeDialogFragment();
        fragment.mSelectionListener = listener;
        return fragment;
    }

    public RateMeDialogFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication)getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.after_first_sync_dialog_title)
                .setMessage(R.string.after_first_sync_text)
                .setPositiveButton(R.string.app_backup_after_first_sync_rate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickedOk();
                    }
                })
                .setNegativeButton(R.string.after_first_sync_rate_no_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickedDismissed();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateDialog has already run, so getDialog is the built dialog; its window gets the
        // rate dialog animation style and bottom gravity.
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.RateDialogAnimation;
        wmlp.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // When a selection listener is present, the activity need not implement
        // RateMeDialogListener, and the cast below is skipped.
        if (mSelectionListener != null) {
            mListener = new RateMeDialogListener() {
                @Override
                public void onConfirmRateMe() {
                    mSelectionListener.onConfirm();
                }

                @Override
                public void onDismissRateMe() {
                    mSelectionListener.onDismiss();
                }
            };
            return;
        }
        try {
            mListener = (RateMeDialogListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + RateMeDialogListener.class.getName());
        }
    }

    /**
     * A back press or a touch outside the dialog counts as a refusal, so it is tracked and
     * reported the same way as the negative button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dialogClickedDismissed();
    }

    private void dialogClickedDismissed() {
        mClientAnalyticsDispatcher.trackRateApp(false);
        mListener.onDismissRateMe();
    }

    /**
     * Tracking happens before the app-page intent is started, and onConfirmRateMe is called
     * whether or not an intent was found.
     */
    private void dialogClickedOk() {
        mClientAnalyticsDispatcher.trackRateApp(true);

        Intent intent = IntentUtils.getMyPackageIntent(getActivity());
        if (intent != null) {
            startActivity(intent);
        }
        mListener.onConfirmRateMe();
    }
}
