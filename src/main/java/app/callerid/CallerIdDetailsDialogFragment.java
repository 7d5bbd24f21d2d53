/*
 * Shows one caller ID in a dialog with name, phone and address rows and action buttons, and passes
 * the save, call, SMS and navigation taps to the fragment set as its target. The CallerId travels
 * in the argument bundle that newInstance writes and onCreateView reads back. onCreate resolves
 * the listener before the view is built, so the click handlers created in onCreateView can use it.
 * Rows whose field is null are hidden, and the actions that depend on those fields are dimmed and
 * disabled.
 */
package app.callerid;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.telenor.sync.R;

public class CallerIdDetailsDialogFragment extends DialogFragment {
    private static final String TAG = "CallerIdDetailsDialogFragment";
    private static final String ARG_CALLER_ID = "arg_caller_id";

    /**
     * Set from the target fragment in onCreate; it stays null when no target was set, and then
     * every action tap below does nothing.
     */
    private ClickListener mListener;

    public CallerIdDetailsDialogFragment(){
        // Empty constructor required for DialogFragment
    }

    /**
     * The caller ID goes into the arguments bundle rather than a field, so the framework restores
     * it when it recreates the fragment through the empty constructor; putSerializable requires
     * CallerId to be Serializable.
     */
    public static CallerIdDetailsDialogFragment newInstance(CallerId callerId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CALLER_ID, callerId);

        CallerIdDetailsDialogFragment fragment = new CallerIdDetailsDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getTargetFragment is null unless the caller used setTargetFragment before showing the
        // dialog; that case is only logged, not fatal.
        if (getTargetFragment() != null) {
            try {
                mListener = (ClickListener) getTargetFragment();
            } catch (ClassCastException e) {
                // Rethrown with a message naming the interface the target must implement, so the
                // crash points at the caller's setup.
                throw new ClassCastException(
                        "Parent fragment must implement CallerIdDetailsDialogFragment.ClickListener"
                );
            }
        } else {
            Log.e(TAG, "onCreate: Parent fragment must call setTargetFragment(...) to handle button clicks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_caller_id_details, container);

        ImageButton closeButton = (ImageButton) root.findViewById(R.id.caller_id_details_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView name = (TextView) root.findViewById(R.id.caller_id_details_name);
        final TextView phone = (TextView) root.findViewById(R.id.caller_id_details_phone);
        final TextView address = (TextView) root.findViewById(R.id.caller_id_details_address);
        Button save = (Button) root.findViewById(R.id.caller_id_details_save_button);
        final LinearLayout call = (LinearLayout) root.findViewById(R.id.caller_id_details_call);
        final LinearLayout sms = (LinearLayout) root.findViewById(R.id.caller_id_details_sms);
        final LinearLayout nav = (LinearLayout) root.findViewById(R.id.caller_id_details_nav);

        // Expects the fragment to come from newInstance so the arguments bundle exists; if the
        // stored caller ID is null, only the close button gets a handler and the rows keep their
        // layout defaults.
        final CallerId callerId = (CallerId) getArguments().getSerializable(ARG_CALLER_ID);
        if (callerId != null) {
            if (callerId.getName() != null) {
                name.setText(callerId.getName());
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }

            if (callerId.getPhoneNumberFormatted() != null) {
                phone.setText(callerId.getPhoneNumberFormatted());
                phone.setVisibility(View.VISIBLE);
            } else {
                phone.setVisibility(View.GONE);
                // With no formatted number, call and SMS are shown at 30% opacity and disabled, so
                // the click listeners set below never fire for them; navigation gets the same
                // treatment when the address is null.
                sms.setAlpha(0.3f);
                call.setAlpha(0.3f);
                sms.setEnabled(false);
                call.setEnabled(false);
            }

            if (callerId.getAddress() != null) {
                address.setText(callerId.getAddress());
                address.setVisibility(View.VISIBLE);
            } else {
                address.setVisibility(View.GONE);
                nav.setAlpha(0.3f);
                nav.setEnabled(false);
            }

            // Save depends on no field, so it stays enabled whenever a caller ID is present; each
            // handler passes the same deserialized CallerId and none of them dismisses the dialog.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSaveClick(callerId);
                    }
                }
            });

            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCallClick(callerId);
                    }
                }
            });

            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSmsClick(callerId);
                    }
                }
            });

            nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onNavigationClick(callerId);
                    }
                }
            });
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remove title and set transparent background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window can be null, so the transparent background is only applied when one exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    /**
     * Implemented by the target fragment; each method receives the CallerId the dialog was created
     * with.
     */
    public interface ClickListener {
        void onSaveClick(CallerId callerId);
        void onCallClick(CallerId callerId);
        void onSmsClick(CallerId callerId);
        void onNavigationClick(CallerId callerId);
    }
}
