/*
 * Binds MainActivity's views with ButterKnife. The constructor looks up the title text, drawer
 * layout, drawer list, settings icon and back icon under the source view, throwing if one is
 * missing or has the wrong type. It wires three click handlers: the settings icon to
 * settingsIconClicked, the back icon to backIconClicked and the drawer close button to
 * closeDrawerclicked. unbind reverses all of this.
 */
package app.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The three view fields keep the clickable views so unbind can remove their listeners, including
   * the close button, which has no field in the activity.
   */
  private View view2131296591;

  private View view2131296297;

  private View view2131296421;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerList = Utils.findRequiredViewAsType(source, R.id.drawer_list, "field 'mDrawerList'", ListView.class);
    // The settings_icon view is stored in the activity as mMenuIcon and also gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.settings_icon, "field 'mMenuIcon' and method 'settingsIconClicked'");
    target.mMenuIcon = Utils.castView(view, R.id.settings_icon, "field 'mMenuIcon'", ImageView.class);
    view2131296591 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'mBackIcon' and method 'backIconClicked'");
    target.mBackIcon = Utils.castView(view, R.id.back_icon, "field 'mBackIcon'", ImageView.class);
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backIconClicked();
      }
    });
    // Only a click method is bound here, so a missing close button still fails binding even though
    // no field needs it.
    view = Utils.findRequiredView(source, R.id.drawer_close_button, "method 'closeDrawerclicked'");
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDrawerclicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDrawerLayout = null;
    target.mDrawerList = null;
    target.mMenuIcon = null;
    target.mBackIcon = null;

    // Listeners are removed from the views this binder holds, since the activity's fields for them
    // were nulled just above.
    view2131296591.setOnClickListener(null);
    view2131296591 = null;
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
  }
}
