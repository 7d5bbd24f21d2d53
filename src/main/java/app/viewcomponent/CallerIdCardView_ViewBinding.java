/*
 * Wires the card's views to a CallerIdCardView. It looks up the search button and stores it in the
 * target's field, then routes clicks on the search and open buttons through debouncing listeners
 * to onSearchClick and onOpenClick. unbind undoes this once; the looked-up views are kept in
 * fields so their click listeners can be removed.
 */
package app.viewcomponent;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class CallerIdCardView_ViewBinding implements Unbinder {
  private CallerIdCardView target;

  private View view2131296323;

  private View view2131296322;

  @UiThread
  public CallerIdCardView_ViewBinding(CallerIdCardView target) {
    this(target, target);
  }

  @UiThread
  public CallerIdCardView_ViewBinding(final CallerIdCardView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.caller_id_card_button_search, "field 'mSearchButton' and method 'onSearchClick'");
    target.mSearchButton = Utils.castView(view, R.id.caller_id_card_button_search, "field 'mSearchButton'", Button.class);
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.caller_id_card_button_open, "method 'onOpenClick'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallerIdCardView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchButton = null;

    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
  }
}
