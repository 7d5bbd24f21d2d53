package app.ui.composable.profile

import android.net.Uri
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
        // The header map is a copy, so this put does not reach the server. Pages of the current
        // host are loaded with the access token header in shouldOverrideUrlLoading instead.
        request?.requestHeaders?.put(headerKey, accessToken)
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request yields the string "null" here, not a null URL.
        handleQueryParam(request?.url.toString(), performLogout, performStop)
        // Only a page of the same scheme and host as the current one gets the token header; true
        // cancels the WebView's own load.
        if (view != null && request != null && isSameHost(request.url, Uri.parse(view.url.orEmpty()))) {
            view.loadUrl(request.url.toString(), mapOf(headerKey to accessToken))
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Page is loaded, stop showing the loading state
        loadingDelegate.value = false
    }
}
