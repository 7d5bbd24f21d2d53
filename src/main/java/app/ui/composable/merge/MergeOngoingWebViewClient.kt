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
    // Puts the access token into the request's header map under headerKey before default handling.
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
    }
    // Always false, so the WebView still loads the URL itself.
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
