package app.ui.composable.merge

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState

import se.melterel.contactsync.log.LogFacade

class MergeOngoingWebViewClient(
  private val headerKey: String,
  private val accessToken: String,
  private val loadingUrl: String,
  private val onMergeSessionTimeout: () -> Unit,
  private val loadingState: MutableState<Boolean>,
) : WebViewClient(), LogFacade {
  override fun shouldInterceptRequest(
    view: WebView?,
    request: WebResourceRequest?,
  ): WebResourceResponse? {
    // The header map is a copy, so this put does not reach the server. The merge page is loaded
    // with the access token header in shouldOverrideUrlLoading instead.
    request?.requestHeaders?.put(headerKey, accessToken)
    return super.shouldInterceptRequest(view, request)
  }

  override fun shouldOverrideUrlLoading(
    view: WebView?,
    request: WebResourceRequest?,
  ): Boolean {
    logger.debug("shouldOverrideUrlLoading, Loading URL: {}", request?.url)
    // Query strings are dropped before comparing, so "/merge?a=1" and "/merge?b=2" match; any
    // other path counts as a session timeout.
    if (request?.url
        .toString()
        .substringBefore("?") != loadingUrl.substringBefore("?")
    ) {
      onMergeSessionTimeout()
    } else if (view != null && request != null) {
      // The merge page is loaded here with the access token header; true cancels the WebView's
      // own load.
      view.loadUrl(request.url.toString(), mapOf(headerKey to accessToken))
      return true
    }
    // Other URLs return false, so the WebView still loads them itself.
    return false
  }

  override fun onPageFinished(
    view: WebView?,
    url: String?,
  ) {
    super.onPageFinished(view, url)
    // Clears the loading flag after every finished page.
    loadingState.value = false
  }
}
