/*
 * Shows bundled third-party software notices in a full-screen WebView, picking the light or dark
 * asset page from the system theme. A remembered loading flag is set when the WebView is created
 * and cleared by its client once a page finishes, and while it is true a centered progress
 * indicator covers the view.
 */
package app.ui.composable.settings

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.composable.TelenorCircularProgressIndicator

@Composable
fun ThirdPartyScreen(
    modifier: Modifier = Modifier,
    lightUrl: String = "file:///android_asset/third_party_software_light.html",
    darkUrl: String = "file:///android_asset/third_party_software_dark.html"
) {
    // Read again on each recomposition, so a theme change hands a different URL to update.
    val url = if (isSystemInDarkTheme()) {
        darkUrl
    } else {
        lightUrl
    }
    // Remembered so the flag survives recomposition; the WebViewClient callback writes to this
    // same state object.
    var loading = remember { mutableStateOf(false) }

    Box(
        modifier.fillMaxSize().background(color = MaterialTheme.colorScheme.background),
        Alignment.TopStart
    ) {
        // The factory runs once, while update runs after it and again on recomposition, calling
        // loadUrl each time.
        AndroidView(
            factory = { context ->
                WebView(context).also { view ->
                    view.settings.javaScriptEnabled = true
                    view.webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            loading.value = false
                        }
                    }
                    // Set once the client is installed, so the first load shows the indicator
                    // until onPageFinished clears it.
                    loading.value = true
                }
            },
            modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            update = {
                it.loadUrl(url)
            }
        )
        // Declared after the AndroidView in the Box, so it is drawn on top of the WebView.
        if (loading.value) {
            TelenorCircularProgressIndicator(modifier.align(Alignment.Center))
        }
    }
}
