/*
 * Displays a web page in a WebView under a title bar. onCreate binds the views through
 * ButterKnife, reads the title and URL from the intent extras and loads the URL, finishing at once
 * when no URL is given. MyPageClient keeps navigation inside the WebView and shows the progress
 * bar while a page loads. The back icon closes the screen.
 */
package app.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.telenor.sync.R;

public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.title_text) TextView mTitleText;
    @BindView(R.id.back_icon) ImageView mBackImageView;
    @BindView(R.id.settings_icon) ImageView mSettingsImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding must follow setContentView, because the views are looked up in the window's
        // inflated layout.
        ButterKnife.bind(this);

        String url = "";
        String title = "";

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Missing extras or keys leave both strings empty rather than null, so the isEmpty
            // test below is enough to catch a missing URL.
            title = extras.getString(EXTRA_TITLE, "");
            url = extras.getString(EXTRA_URL, "");
        }

        mTitleText.setText(title);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        mBackImageView.setVisibility(View.VISIBLE);
        mSettingsImageView.setVisibility(View.GONE);

        if (!url.isEmpty()) {
            mWebView.setWebViewClient(new MyPageClient());
            mWebView.loadUrl(url);
        } else {
            Log.w(TAG, "onCreate: EXTRA_URL has to be set on the intent");
            finish();
        }
    }

    @OnClick(R.id.back_icon)
    void onBackClicked() {
        finish();
    }

    private class MyPageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView
            // instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start, including loads begun from shouldOverrideUrlLoading, and
            // hidden again in onPageFinished.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
