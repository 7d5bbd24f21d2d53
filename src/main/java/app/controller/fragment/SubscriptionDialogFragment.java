/*
 * Shows a dialog whose title and message are set by the caller, in a window using the
 * TransparentDialog style. newInstance stores both strings in the arguments bundle under "title"
 * and "message". onCreateDialog reads them back, inflates the layout, binds views with ButterKnife
 * and fills the two text views. Keeping the strings in arguments rather than in fields lets the
 * platform rebuild the fragment with the same text after recreation.
 */
package app.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.telenor.sync.R;

public class SubscriptionDialogFragment extends DialogFragment {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.text)
    TextView mText;

    public static SubscriptionDialogFragment newInstance(String title, String message) {
        SubscriptionDialogFragment subscriptionDialogFragment = new SubscriptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        subscriptionDialogFragment.setArguments(bundle);
        return subscriptionDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("title");
        String message = args.getString("message");
        Dialog dialog = new Dialog(getActivity(), no.telenor.sync.R.style.TransparentDialog);
        // The parent is null because the view becomes the dialog's content view below, not a child
        // of any container.
        View view = getActivity().getLayoutInflater().inflate(no.telenor.sync.R.layout.view_subscription_dialog, null);
        // Binding must come before the setText calls, since mTitle and mText stay null until
        // ButterKnife assigns them from this view.
        ButterKnife.bind(this, view);
        mTitle.setText(title);
        mText.setText(message);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateDialog, so getDialog() returns the dialog built there, and its
        // window can take the animation style.
        getDialog().getWindow().getAttributes().windowAnimations = no.telenor.sync.R.style.AboutDialogAnimation;
    }


    @OnClick(no.telenor.sync.R.id.first_button)
    void firstButtonClicked(){

    }

    @OnClick(no.telenor.sync.R.id.second_button)
    void secondButtonClicked(){

    }

    @OnClick(no.telenor.sync.R.id.third_button)
    void thirdButtonClicked(){

    }
}
