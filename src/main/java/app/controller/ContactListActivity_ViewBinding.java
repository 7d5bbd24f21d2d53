/*
 * Binds ContactListActivity's views with ButterKnife. The constructor looks up the back icon,
 * settings icon and title text under the source view, throwing if one is missing or has the wrong
 * type, and wires clicks on the back icon to backButtonClicked. unbind nulls the fields and
 * removes that listener.
 */
package app.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class ContactListActivity_ViewBinding implements Unbinder {
  private ContactListActivity target;

  /**
   * Holds the back icon so unbind can remove its click listener after the activity's own field is
   * cleared.
   */
  private View view2131296297;

  @UiThread
  public ContactListActivity_ViewBinding(ContactListActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactListActivity_ViewBinding(final ContactListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'mBackImageView' and method 'backButtonClicked'");
    target.mBackImageView = Utils.castView(view, R.id.back_icon, "field 'mBackImageView'", ImageView.class);
    view2131296297 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClicked();
      }
    });
    target.mSettingsImageView = Utils.findRequiredViewAsType(source, R.id.settings_icon, "field 'mSettingsImageView'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListActivity target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImageView = null;
    target.mSettingsImageView = null;
    target.mTitleText = null;

    view2131296297.setOnClickListener(null);
    view2131296297 = null;
  }
}
