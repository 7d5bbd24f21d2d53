/*
 * Connects CallerIDFeatureWizardActivity to its layout. The constructor finds the pager and the
 * two arrows, stores them in the activity's fields, and attaches debounced click listeners that
 * call the arrow and exit handlers. unbind reverses this by clearing the fields and listeners, and
 * it may run only once.
 */
package app.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class CallerIDFeatureWizardActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private CallerIDFeatureWizardActivity target;

  /**
   * Holds the left arrow view so unbind can remove its listener.
   */
  private View view2131296494;

  /**
   * Holds the right arrow view so unbind can remove its listener.
   */
  private View view2131296558;

  /**
   * Holds the exit button so unbind can remove its listener.
   */
  private View view2131296437;

  @UiThread
  public CallerIDFeatureWizardActivity_ViewBinding(CallerIDFeatureWizardActivity target) {
    // Searches from the window's decor view, so it must run after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallerIDFeatureWizardActivity_ViewBinding(final CallerIDFeatureWizardActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequired* throws if the layout lacks the id, and the description string names the field
    // or method in the error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.left_arrow, "field 'mLeftArrow' and method 'leftArrowClicked'");
    target.mLeftArrow = Utils.castView(view, R.id.left_arrow, "field 'mLeftArrow'", ImageView.class);
    view2131296494 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftArrowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_arrow, "field 'mRightArrow' and method 'rightArrowClicked'");
    target.mRightArrow = Utils.castView(view, R.id.right_arrow, "field 'mRightArrow'", ImageView.class);
    view2131296558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightArrowClicked();
      }
    });
    // The exit button has no field in the activity; only its listener is attached.
    view = Utils.findRequiredView(source, R.id.exit_button, "method 'exitButtonClicked'");
    view2131296437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallerIDFeatureWizardActivity target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // classes.
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;
  }
}
