/*
 * Connects the cancel dialog's layout views to its fields and click methods, and undoes that in
 * unbind. The constructor looks up each view by id in source, stores it in the dialog or in a
 * local field, and attaches click listeners that call onCancelClick and onCloseClick. unbind
 * clears the same fields and listeners so the views no longer reference the dialog.
 */
package app.callerid;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import app.viewcomponent.DefaultButton;
import app.viewcomponent.TypeFacedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class CallerIdCancelDialog_ViewBinding implements Unbinder {
  private CallerIdCancelDialog target;

  private View cancelButtonView;
  private View closeButtonView;

  @UiThread
  public CallerIdCancelDialog_ViewBinding(final CallerIdCancelDialog target, View source) {
    this.target = target;

    View view;
    // This is a required lookup: a layout without this id, or a view of another type, fails here
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.caller_id_cancel_dialog_button, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.caller_id_cancel_dialog_button, "field 'mCancelButton'", DefaultButton.class);
    cancelButtonView = view;
    // The debouncing listener drops clicks that arrive right after one was handled, so a quick
    // double tap triggers the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.caller_id_cancel_dialog_title, "field 'mTitle'", TypeFacedTextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.caller_id_cancel_dialog_message, "field 'mMessage'", TypeFacedTextView.class);
    target.mInstructions = Utils.findRequiredViewAsType(source, R.id.caller_id_cancel_dialog_instructions, "field 'mInstructions'", TypeFacedTextView.class);
    view = Utils.findRequiredView(source, R.id.caller_id_cancel_dialog_close_button, "method 'onCloseClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallerIdCancelDialog target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mInstructions = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
