/*
 * Binds ContactDetailsActivity's three view fields to views in its layout and sends clicks on the
 * back icon to onBackClicked; unbind undoes all of it. The one-argument constructor searches the
 * window's decor view, while the two-argument form searches any root view it is given. A missing
 * id or a view of the wrong type makes the lookup throw instead of leaving the field null.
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

public class ContactDetailsActivity_ViewBinding implements Unbinder {
  private ContactDetailsActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View backIconView;

  @UiThread
  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactDetailsActivity_ViewBinding(final ContactDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'mBackImageView' and method 'onBackClicked'");
    target.mBackImageView = Utils.castView(view, R.id.back_icon, "field 'mBackImageView'", ImageView.class);
    backIconView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.mSettingsImageView = Utils.findRequiredViewAsType(source, R.id.settings_icon, "field 'mSettingsImageView'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImageView = null;
    target.mSettingsImageView = null;
    target.mTitleText = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
