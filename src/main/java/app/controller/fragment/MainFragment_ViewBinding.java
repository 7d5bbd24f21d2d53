/*
 * Uses ButterKnife to bind MainFragment's sync card, caller-id card and ad image fields to views
 * found under a source view. Clicks on the ad image go to onAdClicked through a debouncing
 * listener. unbind reverses this exactly once: it nulls the fields and detaches the click
 * listener.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import app.viewcomponent.CallerIdCardView;
import app.viewcomponent.SyncCardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * The ad view is kept here so unbind can still remove its click listener after the fragment's
   * field has been cleared.
   */
  private View view2131296284;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mSyncCardView = Utils.findRequiredViewAsType(source, R.id.sync_card_view, "field 'mSyncCardView'", SyncCardView.class);
    target.mCallerIdCardView = Utils.findRequiredViewAsType(source, R.id.caller_id_card_view, "field 'mCallerIdCardView'", CallerIdCardView.class);
    view = Utils.findRequiredView(source, R.id.ad, "field 'mAdImageView' and method 'onAdClicked'");
    target.mAdImageView = Utils.castView(view, R.id.ad, "field 'mAdImageView'", ImageView.class);
    view2131296284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSyncCardView = null;
    target.mCallerIdCardView = null;
    target.mAdImageView = null;

    view2131296284.setOnClickListener(null);
    view2131296284 = null;
  }
}
