/*
 * Shows a lookup troubleshooting help page in an embedded WebView, with a centered spinner until
 * the page finishes loading. The address comes from a template filled with language and theme. A
 * remembered factory builds the WebView and a remembered update lambda loads the address. Both the
 * factory and the page-finished callback write to one shared loading flag.
 */
package app.ui.composable.settings

import android.content.Context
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.getThemeParam
import no.telenor.sync.R

@Composable
fun LookupTroubleshootScreen(
    modifier: Modifier = Modifier,
    url: String = "https://help.app.example/see_who_trouble_%s_%s.html",
    language: String = stringResource(R.string.html_language),
    theme: String = getThemeParam(isSystemInDarkTheme()),
    backgroundColor: Color = MaterialTheme.colorScheme.background
) {
    // Compose state, so each change made by the factory or the callback redraws the spinner branch
    // below.
    var loading by remember {
        mutableStateOf(true)
    }
    // The url template takes the language first, then the theme
    val webViewUrl = String.format(url, language, theme)

    // Remembered per background color, so recompositions with the same color reuse this lambda.
    val factory: (context: Context) -> WebView = remember(backgroundColor) {
        { context: Context ->
            val webView = WebView(context)
            webView.setBackgroundColor(backgroundColor.toArgb())
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    // Runs for every finished page, including later navigations, so it only ever
                    // hides the spinner.
                    loading = false
                }
            }
            loading = true
            webView
        }
    }
    // Keying on the address keeps the lambda stable. AndroidView reruns update when it receives a
    // new lambda, so the page reloads only when the language or theme changes the address.
    val update: (WebView) -> Unit = remember(webViewUrl) { { webView -> webView.loadUrl(webViewUrl) } }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            factory = factory,
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            update = update
        )
        // Declared after the AndroidView in the Box, so the spinner is drawn on top of the page.
        if (loading) {
            TelenorCircularProgressIndicator(modifier = modifier.align(alignment = Alignment.Center))
        }
    }
}
