/*
 * Binds SyncCardView's fields to views looked up in a source view and wires up the two click
 * handlers; ButterKnife.bind(this, root) in SyncCardView reaches the two-argument constructor. The
 * two View fields keep the clickable views, so unbind can detach their listeners after the target
 * fields are nulled. unbind may run once; a second call throws.
 */
package app.viewcomponent;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class SyncCardView_ViewBinding implements Unbinder {
  private SyncCardView target;

  private View view2131296311;

  private View view2131296511;

  @UiThread
  public SyncCardView_ViewBinding(SyncCardView target) {
    this(target, target);
  }

  @UiThread
  public SyncCardView_ViewBinding(final SyncCardView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from source, so a
    // layout without that view breaks at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.button, "field 'mSyncButton' and method 'onSyncButtonClicked'");
    target.mSyncButton = Utils.castView(view, R.id.button, "field 'mSyncButton'", Button.class);
    view2131296311 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onSyncButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncButtonClicked();
      }
    });
    target.mCloudFirstLine = Utils.findRequiredViewAsType(source, no.telenor.sync.R.id.nbr_safe_contacts, "field 'mCloudFirstLine'", TextView.class);
    target.mInformationText = Utils.findRequiredViewAsType(source, no.telenor.sync.R.id.information_label, "field 'mInformationText'", TextView.class);
    target.mImageCard = Utils.findRequiredViewAsType(source, no.telenor.sync.R.id.sync_image_card_view, "field 'mImageCard'", ImageCardView.class);
    view = Utils.findRequiredView(source, no.telenor.sync.R.id.nbr_contacts_view, "field 'mNbrContactsView' and method 'onLargeCloudClicked'");
    target.mNbrContactsView = view;
    view2131296511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLargeCloudClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncCardView target = this.target;
    // this.target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSyncButton = null;
    target.mCloudFirstLine = null;
    target.mInformationText = null;
    target.mImageCard = null;
    target.mNbrContactsView = null;

    view2131296311.setOnClickListener(null);
    view2131296311 = null;
    view2131296511.setOnClickListener(null);
    view2131296511 = null;
  }
}
