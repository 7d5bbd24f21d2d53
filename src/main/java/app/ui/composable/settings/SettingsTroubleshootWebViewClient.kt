/*
 * Clears the shared loading flag once a page finishes loading, so the composable that holds that
 * state recomposes and removes its progress indicator.
 */
package app.ui.composable.settings

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

// callback when url finished loading
internal class SettingsTroubleshootWebViewClient(
    private val loading: MutableState<Boolean>
): WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        loading.value = false
    }
}
