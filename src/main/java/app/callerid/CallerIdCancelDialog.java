/*
 * Shows a dialog explaining how to end the caller ID subscription, with texts and a link button
 * chosen by a boolean passed through newInstance. The dependency graph injects the analytics
 * dispatcher in onCreate, and view binding fills the text fields in onCreateView. The bound click
 * handlers either dismiss the dialog, or track the tap and open an app intent or the Play Store
 * subscriptions page. Create the dialog through newInstance so the flag survives recreation in the
 * fragment arguments.
 */
package app.callerid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;
import app.util.IntentUtils;
import app.viewcomponent.DefaultButton;
import app.viewcomponent.TypeFacedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import no.telenor.sync.R;

// Dialog for caller ID subscription cancellation
public class CallerIdCancelDialog extends DialogFragment {

  private static final String TAG = CallerIdCancelDialog.class.getSimpleName();

  /**
   * Arguments key for the flag that chooses between the two sets of texts and actions.
   */
  private static final String ARG_TELENOR_USER = "arg_telenor_user";

  private static final String GOOGLE_PLAY_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";

  @Inject
  ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

  @BindView(R.id.caller_id_cancel_dialog_button)
  DefaultButton mCancelButton;

  @BindView(R.id.caller_id_cancel_dialog_title)
  TypeFacedTextView mTitle;

  @BindView(R.id.caller_id_cancel_dialog_message)
  TypeFacedTextView mMessage;

  @BindView(R.id.caller_id_cancel_dialog_instructions)
  TypeFacedTextView mInstructions;

  private boolean mTelenorUser;

  /**
   * The fragment framework needs a public no-argument constructor to recreate the dialog, so state
   * travels only through the arguments.
   */
  public CallerIdCancelDialog() {
  }

  public static CallerIdCancelDialog newInstance(boolean telenorUser) {

    Bundle arguments = new Bundle();
    arguments.putBoolean(ARG_TELENOR_USER, telenorUser);

    CallerIdCancelDialog dialog = new CallerIdCancelDialog();
    dialog.setArguments(arguments);

    return dialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection needs the activity, so it happens here rather than in a constructor, and the
    // dispatcher is ready before any click.
    TelenorNorgeApplication application = (TelenorNorgeApplication) getActivity().getApplication();
    application.getAppComponent().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.view_caller_id_cancel_dialog, container);

    // Binding must happen before the text fields below are used.
    ButterKnife.bind(this, view);

    // Without arguments the flag stays false and the second set of texts is shown.
    if (getArguments() != null) {

      mTelenorUser = getArguments().getBoolean(ARG_TELENOR_USER, false);
    }

    mTitle.setText(getString(R.string.caller_id_cancel_dialog_title));

    if (mTelenorUser) {

      mMessage.setText(getString(R.string.caller_id_cancel_dialog_message_telenor));
      mInstructions.setText(getString(R.string.caller_id_cancel_dialog_instructions_telenor));
      mCancelButton.setText(getString(R.string.caller_id_cancel_dialog_button_telenor));

    } else {

      mMessage.setText(getString(R.string.caller_id_cancel_dialog_message_google));
      mInstructions.setText(getString(R.string.caller_id_cancel_dialog_instructions_google));
      mCancelButton.setText(getString(R.string.caller_id_cancel_dialog_button_google));
    }

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (getDialog().getWindow() != null) {

      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    setStyle(STYLE_NO_FRAME, 0);
  }

  @OnClick(R.id.caller_id_cancel_dialog_close_button)
  void onCloseClick() {

    dismiss();
  }

  @OnClick(R.id.caller_id_cancel_dialog_button)
  void onCancelClick() {

    mClientAnalyticsDispatcher.trackSettingsCancelSubscriptionDialogLinkClick(mTelenorUser);

    Intent intent = null;

    if (mTelenorUser) {

      // The returned intent may be null, and this branch leaves the dialog open.
      intent = IntentUtils.getMittTelenorIntent(getContext());

      if (intent != null) {

        startActivity(intent);
      }

    } else {

      // If no app can open the URL, the exception is only logged, and the dialog is dismissed
      // either way.
      try {

        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_SUBSCRIPTIONS_URL));

        startActivity(intent);

      } catch (ActivityNotFoundException e) {

        e.printStackTrace();
      }

      dismiss();
    }
  }

}
