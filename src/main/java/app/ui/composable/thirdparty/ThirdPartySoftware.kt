/*
 * Shows bundled HTML notices for third-party software in a WebView, picking the light or dark
 * asset by the system theme. The WebView's scroll listener writes its vertical offset into shared
 * int state. An effect turns that offset into a "scrolled past the top" flag and passes it to
 * onScroll with the title. A loading flag, set when the WebView is built and cleared in
 * onPageFinished, decides whether a centered spinner is drawn over the page.
 */
package app.ui.composable.thirdparty

import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView

import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.app.ScrollProperties
import app.ui.theme.Dimensions
import app.ui.theme.localDimensions

import no.telenor.sync.R

@Composable
fun ThirdPartySoftware(
    onScroll: (ScrollProperties) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    title: String = stringResource(id = R.string.app_third_party_software_title),
    lightUrl: String = "file:///android_asset/third_party_software_light.html",
    darkUrl: String = "file:///android_asset/third_party_software_dark.html",
) {
    var loading by remember { mutableStateOf(false) }
    // Raw scrollY from the WebView; 0 means the page sits at the top.
    var currentScrollY = remember { mutableIntStateOf(0) }
    val url = if (isSystemInDarkTheme()) {
        darkUrl
    } else {
        lightUrl
    }

    // Keyed on the offset itself, so each new scroll value restarts the effect and the fresh
    // snapshotFlow emits its current value at once; scrollY 0 reports false, 120 reports true.
    LaunchedEffect(key1 = currentScrollY.intValue) {
        snapshotFlow { currentScrollY.intValue > 0 }
            .collect {
                onScroll(ScrollProperties(it, title))
            }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background)
    ) {
        // update runs after factory and again when url changes, so a theme switch loads the other
        // asset into the same WebView.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    this.settings.javaScriptEnabled = true
                    this.setOnScrollChangeListener { _, _, scrollY, _, _ -> currentScrollY.intValue = scrollY }
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // Hides the spinner once the page has rendered.
                            loading = false
                        }
                    }
                    // No page is loaded yet; the first loadUrl happens in update, so the spinner
                    // shows until onPageFinished fires.
                    loading = true
                }
            },
            modifier = Modifier
                .fillMaxSize(),
            update = {
                it.loadUrl(url)
            },
        )
        if (loading) {
            TelenorCircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
