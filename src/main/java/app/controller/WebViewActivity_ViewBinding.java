/*
 * Connects WebViewActivity's view fields and its back-icon click to the inflated layout, and
 * undoes that in unbind. The constructor looks up each view by id and fails if one is missing or
 * has the wrong type. It keeps the back icon so that unbind can remove its listener.
 */
package app.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View backIconView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root, so it only works after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field \'mProgressBar\'", ProgressBar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field \'mTitleText\'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field \'mWebView\'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back_icon, "field \'mBackImageView\' and method \'onBackClicked\'");
    target.mBackImageView = Utils.castView(view, R.id.back_icon, "field \'mBackImageView\'", ImageView.class);
    backIconView = view;
    // The debouncing listener filters out rapid repeated clicks before it calls onBackClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.mSettingsImageView = Utils.findRequiredViewAsType(source, R.id.settings_icon, "field \'mSettingsImageView\'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second call to unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTitleText = null;
    target.mWebView = null;
    target.mBackImageView = null;
    target.mSettingsImageView = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
