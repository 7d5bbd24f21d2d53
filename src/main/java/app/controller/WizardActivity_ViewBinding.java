/*
 * Binds WizardActivity's close button and two click handlers to views found under a root view, and
 * undoes that binding on request. The constructor must run after the activity's layout is set,
 * because each lookup requires its view to be present. The two view fields keep the clicked views
 * so that unbind can detach their listeners.
 */
package app.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class WizardActivity_ViewBinding implements Unbinder {
  private WizardActivity target;

  private View view2131296389;

  private View view2131296631;

  @UiThread
  public WizardActivity_ViewBinding(WizardActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WizardActivity_ViewBinding(final WizardActivity target, View source) {
    this.target = target;

    View view;
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.connect_login_information_text, "method 'onLoginInformationClicked'");
    view2131296389 = view;
    // The debouncing listener ignores a further click that comes right after a handled one, which
    // keeps a double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginInformationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_button, "method 'onTermsClicked'");
    view2131296631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WizardActivity target = this.target;
    // A second unbind fails here instead of quietly touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;

    // Removes the listeners so the views no longer hold the anonymous classes, which point back to
    // the activity.
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296631.setOnClickListener(null);
    view2131296631 = null;
  }
}
