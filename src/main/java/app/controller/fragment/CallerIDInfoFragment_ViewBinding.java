/*
 * Binds CallerIDInfoFragment's four view fields and its two click handlers to views found under
 * the fragment's root view, and clears them again in unbind. The button is looked up once and
 * serves both as the mButton field and as the target of the button click. The two view fields keep
 * the clickable views so their listeners can be removed later. The root view must already be
 * inflated, because every lookup requires its view to exist.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class CallerIDInfoFragment_ViewBinding implements Unbinder {
  private CallerIDInfoFragment target;

  private View view2131296334;

  private View view2131296639;

  @UiThread
  public CallerIDInfoFragment_ViewBinding(final CallerIDInfoFragment target, View source) {
    this.target = target;

    View view;
    // The error text names both the field and the method, so a missing view is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.caller_id_info_button, "field 'mButton' and method 'buttonClicked'");
    // Casts the view found above instead of searching again, and fails if the view is not a
    // Button.
    target.mButton = Utils.castView(view, R.id.caller_id_info_button, "field 'mButton'", Button.class);
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicked();
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.caller_id_info_title, "field 'mTitleText'", TextView.class);
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.caller_id_info_text, "field 'mMessageText'", TextView.class);
    target.mScreenshotBackground = Utils.findRequiredViewAsType(source, R.id.screenshot_background, "field 'mScreenshotBackground'", ImageView.class);
    // The text area is used only for its click; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.text_area, "method 'textClicked'");
    view2131296639 = view;
    // Debouncing keeps two quick taps from toggling the text twice, which would leave it in its
    // starting state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallerIDInfoFragment target = this.target;
    // Calling unbind twice throws here, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mTitleText = null;
    target.mMessageText = null;
    target.mScreenshotBackground = null;

    // Removing the listeners breaks their link to the fragment, so they cannot call it once the
    // bindings are cleared.
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
  }
}
