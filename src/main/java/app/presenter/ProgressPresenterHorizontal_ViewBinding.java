/*
 * Binds and unbinds the three view fields of a ProgressPresenterHorizontal: the constructor looks
 * each one up in a source view, and unbind clears them.
 */
package app.presenter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.viewcomponent.MaskingImage;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class ProgressPresenterHorizontal_ViewBinding implements Unbinder {
  private ProgressPresenterHorizontal target;

  @UiThread
  public ProgressPresenterHorizontal_ViewBinding(ProgressPresenterHorizontal target, View source) {
    this.target = target;

    // Each lookup fails at once if the ID is absent from source or the view is not of the given
    // type, and the quoted field name is used in that error.
    target.mSyncButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mSyncButton'", Button.class);
    target.mMaskingImage = Utils.findRequiredViewAsType(source, no.telenor.sync.R.id.horizontal_progress, "field 'mMaskingImage'", MaskingImage.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, no.telenor.sync.R.id.progress_text, "field 'mProgressText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressPresenterHorizontal target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSyncButton = null;
    target.mMaskingImage = null;
    target.mProgressText = null;
  }
}
