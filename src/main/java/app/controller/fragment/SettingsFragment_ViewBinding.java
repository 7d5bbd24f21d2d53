/*
 * Binds SettingsFragment's views from a layout root and wires its click handlers, then undoes both
 * in unbind. The constructor looks up each view by id, fails if one is missing or has the wrong
 * type, stores the widget fields on the fragment, and keeps every clicked view in its own field so
 * unbind can remove its listener later. Each listener forwards to one fragment method. unbind may
 * run only once: it clears the target first and throws on a second call.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.viewcomponent.CustomToggleButton;
import app.viewcomponent.TypeFacedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null target marks the bindings as cleared.
   */
  private SettingsFragment target;

  /**
   * This field and the three below hold the views that got click listeners, kept only so unbind
   * can detach them.
   */
  private View view2131296663;

  private View view2131296354;

  private View view2131296492;

  private View view2131296540;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view has another type;
    // the quoted string names the field in that error.
    target.mSignedInUserView = Utils.findRequiredViewAsType(source, R.id.settings_user_name, "field 'mSignedInUserView'", TextView.class);
    target.mReportErrorsCheckBox = Utils.findRequiredViewAsType(source, R.id.report_errors, "field 'mReportErrorsCheckBox'", CustomToggleButton.class);
    target.mSyncWifiOnlyCheckBox = Utils.findRequiredViewAsType(source, R.id.only_sync_wifi, "field 'mSyncWifiOnlyCheckBox'", CustomToggleButton.class);
    target.mCallerIdToggle = Utils.findRequiredViewAsType(source, R.id.toggle_caller_id, "field 'mCallerIdToggle'", CustomToggleButton.class);
    // The cancel and troubleshoot buttons are both fields and click targets, so each view is
    // fetched once, cast for the field, then given its listener.
    view = Utils.findRequiredView(source, R.id.cancel_caller_id_button, "field 'mCallerIdCancelButton' and method 'onCancelCallerIdClick'");
    target.mCallerIdCancelButton = Utils.castView(view, R.id.cancel_caller_id_button, "field 'mCallerIdCancelButton'", TypeFacedTextView.class);
    view2131296354 = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelCallerIdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.troubleshoot_caller_id_button, "field 'mCallerIdTroubleshootButton' and method 'onTroubleshootCallerIdClick'");
    target.mCallerIdTroubleshootButton = Utils.castView(view, R.id.troubleshoot_caller_id_button, "field 'mCallerIdTroubleshootButton'", TypeFacedTextView.class);
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTroubleshootCallerIdClick();
      }
    });
    // learn_more and privacy_button are only click targets, so no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.learn_more, "method 'onLearnMoreClicked'");
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLearnMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_button, "method 'onPrivacyButtonClicked'");
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignedInUserView = null;
    target.mReportErrorsCheckBox = null;
    target.mSyncWifiOnlyCheckBox = null;
    target.mCallerIdToggle = null;
    target.mCallerIdCancelButton = null;
    target.mCallerIdTroubleshootButton = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
  }
}
