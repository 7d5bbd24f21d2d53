/*
 * Connects a SubscriptionDialogFragment to its inflated view. The constructor looks up the two
 * text views and the three buttons, and writes the text views into the fragment's fields. It
 * routes each button's clicks to the matching fragment method through a debouncing listener. The
 * button views are kept in fields so unbind can detach their listeners later. unbind clears
 * everything and works only once; a second call throws IllegalStateException.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class SubscriptionDialogFragment_ViewBinding implements Unbinder {
  private SubscriptionDialogFragment target;

  private View view2131296444;

  private View view2131296584;

  private View view2131296644;

  @UiThread
  public SubscriptionDialogFragment_ViewBinding(final SubscriptionDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source holds no view with this id; the quoted text names the binding in that
    // error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    view = Utils.findRequiredView(source, no.telenor.sync.R.id.first_button, "method 'firstButtonClicked'");
    view2131296444 = view;
    // DebouncingOnClickListener drops a click that lands right after another, so a quick double
    // tap reaches the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, no.telenor.sync.R.id.second_button, "method 'secondButtonClicked'");
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secondButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, no.telenor.sync.R.id.third_button, "method 'thirdButtonClicked'");
    view2131296644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionDialogFragment target = this.target;
    // Clearing target marks the binding as released, and this check turns a repeated unbind into a
    // clear exception instead of a null dereference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mText = null;

    view2131296444.setOnClickListener(null);
    view2131296444 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296644.setOnClickListener(null);
    view2131296644 = null;
  }
}
