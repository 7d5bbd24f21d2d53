/*
 * Shows one caller ID info page: a title, a message, a button and a background image, all read
 * from the arguments bundle that newInstance fills in from a CallerIDInfo. Tapping the text area
 * toggles between the collapsed and expanded layouts by applying the other layout's constraints
 * with an animated transition. In the expanded state the message is replaced by the read more
 * text, if there is any. Button taps and expand or collapse changes are passed to the host through
 * the Callback interface, which the host context must implement.
 */
package app.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.viewentity.CallerIDInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.telenor.sync.R;

public class CallerIDInfoFragment extends Fragment {
    private static final String TAG = "CallerIDInfoFragment";

    private static final String INDEX = "index";
    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String BUTTON_TEXT = "buttonText";
    private static final String IMAGE = "image";
    private static final String READ_MORE = "read_more";
    private static final String SCREEN_NAME = "screen_name";

    @BindView(R.id.caller_id_info_title) TextView mTitleText;
    @BindView(R.id.caller_id_info_text) TextView mMessageText;
    @BindView(R.id.caller_id_info_button) Button mButton;
    @BindView(R.id.screenshot_background) ImageView mScreenshotBackground;

    private View mRootView;
    private String mReadMore;
    private Callback mCallback;
    private String mMessage;
    private boolean mExpanded;
    private int mIndex;
    private String mScreenName;

    /**
     * Only this factory fills in the arguments; onCreateView reads them without a null check, so
     * an instance built any other way fails there.
     */
    public static CallerIDInfoFragment newInstance(CallerIDInfo callerIDInfo) {
        CallerIDInfoFragment fragment = new CallerIDInfoFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, callerIDInfo.getIndex());
        args.putString(TITLE, callerIDInfo.getTitle());
        args.putString(TEXT, callerIDInfo.getText());
        args.putString(BUTTON_TEXT, callerIDInfo.getButtonText());
        args.putInt(IMAGE, callerIDInfo.getBackgroundResourceID());
        args.putString(READ_MORE, callerIDInfo.getMoreText());
        args.putString(SCREEN_NAME, callerIDInfo.getScreenName());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root of this layout must be a ConstraintLayout, because expandText and minimizeText
        // cast mRootView to that type.
        mRootView = inflater.inflate(R.layout.view_caller_id_info_fragment, container, false);
        ButterKnife.bind(this, mRootView);

        Bundle args = getArguments();

        mIndex = args.getInt(INDEX);
        mTitleText.setText(args.getString(TITLE));
        // Keeps the original message so minimizeText can put it back after the read more text has
        // been shown.
        mMessage = args.getString(TEXT);
        mMessageText.setText(mMessage);
        mButton.setText(args.getString(BUTTON_TEXT));
        mScreenshotBackground.setImageResource(args.getInt(IMAGE));
        mReadMore = args.getString(READ_MORE);
        mScreenName = args.getString(SCREEN_NAME);

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement Callback, the error is only logged and mCallback stays
        // null, yet buttonClicked and setExpanded call it without a check.
        try {
            mCallback = (Callback) context;
        } catch (ClassCastException cce) {
            Log.e(TAG, "Calling context must implement callback interface");
        }
    }

    @OnClick(R.id.caller_id_info_button)
    void buttonClicked() {
        // Reports this page's index from the arguments, so a single host can handle the buttons of
        // many pages.
        mCallback.onButtonClicked(mIndex);
    }

    @OnClick(R.id.text_area)
    void textClicked() {
        setExpanded(!mExpanded);
    }

    /**
     * Uses the other layout file only as a source of constraints; no views are inflated from it,
     * so its view ids must match the collapsed layout.
     */
    private void expandText() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.load(getContext(), R.layout.view_caller_id_info_expanded_fragment);
        // The transition has to begin before the constraints are applied, otherwise the change
        // happens at once without animation.
        TransitionManager.beginDelayedTransition((ConstraintLayout) mRootView);
        constraintSet.applyTo((ConstraintLayout) mRootView);
        // If there is no read more text, the original message stays in place and only the layout
        // changes.
        if (!TextUtils.isEmpty(mReadMore)) {
            mMessageText.setText(mReadMore);
        }
    }

    private void minimizeText() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.load(getContext(), R.layout.view_caller_id_info_fragment);
        TransitionManager.beginDelayedTransition((ConstraintLayout) mRootView);
        constraintSet.applyTo((ConstraintLayout) mRootView);
        mMessageText.setText(mMessage);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Runs the layout change and the callback even when the state does not change, so minimize on
     * a collapsed page still animates and notifies the host.
     */
    private void setExpanded(boolean expanded) {
        if (expanded) {
            expandText();
        } else {
            minimizeText();
        }
        // The flag is updated before the host is notified, so isExpanded already gives the new
        // state inside onTextExpandedChanged.
        mExpanded = expanded;
        mCallback.onTextExpandedChanged();
    }

    public void minimize() {
        setExpanded(false);
    }

    public interface Callback {
        void onButtonClicked(int index);
        void onTextExpandedChanged();
    }
}
