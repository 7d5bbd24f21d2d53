/*
 * Attaches debounced click listeners to ConnectInformationActivity's information button and
 * read-more text, which call okButtonPressed and onReadMoreClicked. No view fields are set in the
 * activity. unbind detaches both listeners and may run only once.
 */
package app.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class ConnectInformationActivity_ViewBinding implements Unbinder {
  private ConnectInformationActivity target;

  /**
   * These views are kept only so unbind can clear their listeners.
   */
  private View view2131296475;

  private View view2131296553;

  @UiThread
  public ConnectInformationActivity_ViewBinding(ConnectInformationActivity target) {
    // Searches from the decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectInformationActivity_ViewBinding(final ConnectInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id, and the error names the handler method.
    view = Utils.findRequiredView(source, R.id.information_button, "method 'okButtonPressed'");
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.readmore_text, "method 'onReadMoreClicked'");
    view2131296553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadMoreClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectInformationActivity target = this.target;
    // A cleared target marks the binding as released, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296553.setOnClickListener(null);
    view2131296553 = null;
  }
}
