package app.ui.composable.profile

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * Drives the account-deletion web flow: each URL navigation goes to handleQueryParam with the
 * logout and stop callbacks, and loadingDelegate is cleared when any page finishes.
 */
class DeleteAccountWebViewClient(
    private val headerKey: String,
    private val accessToken: String,
    private val performLogout: () -> Unit,
    private val performStop: () -> Unit,
    private val loadingDelegate: MutableState<Boolean>
) : WebViewClient() {

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Attach the access token header to each intercepted request
        request?.requestHeaders?.put(headerKey, accessToken)
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request yields the string "null" here, not a null URL.
        handleQueryParam(request?.url.toString(), performLogout, performStop)
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Page is loaded, stop showing the loading state
        loadingDelegate.value = false
    }
}
