package app.ui.composable.settings

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.app.ScrollProperties
import app.ui.composable.getThemeParam
import app.ui.theme.Dimensions
import app.ui.theme.localDimensions
import no.telenor.sync.R

/**
 * Composable for guide webpage for using Lookup
 *
 * @param onScroll method to call on scroll
 * @param modifier compose modifier
 * @param dimensions custom dimensions to use
 * @param title title to show in UI
 * @param urlFormat URL format to use (with language and theme placeholders) for the webpage
 * @param language language to use for webpage
 * @param themeParam theme to use for webpage
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun LookupTroubleshoot(
    onScroll: (ScrollProperties) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    title: String = stringResource(R.string.settings_trouble_title),
    urlFormat: String = "https://help.example/see_who_trouble_%s_%s.html",
    language: String = stringResource(R.string.html_language),
    themeParam: String = getThemeParam(isSystemInDarkTheme())
) {
    //Get state
    val loading: MutableState<Boolean> = remember { mutableStateOf(true) }
    // Vertical scroll offset of the WebView in pixels, 0 at the top; written only by the scroll
    // listener below.
    val currentScrollY: MutableIntState = remember { mutableIntStateOf(0) }
    // The key changes on every scroll, so the effect restarts and snapshotFlow emits its first
    // value again; onScroll therefore runs on each new scroll position, not only when the top is
    // crossed.
    LaunchedEffect(currentScrollY.intValue) {
        // True once the page is scrolled away from the top, false at scrollY 0; the flow skips
        // repeated equal values.
        snapshotFlow {
            currentScrollY.intValue > 0
        }.collect { value ->
            onScroll(ScrollProperties(value, title))
        }
    }
    //Define webview url
    val webViewUrl = urlFormat.format(language, themeParam)
    //Container
    Box(
        modifier
            .fillMaxSize()
            .padding(
                top = WindowInsets.statusBars.asPaddingValues()
                    .calculateTopPadding() + dimensions.topBarHeight
            ),
        contentAlignment = Alignment.TopStart
    ) {
        //View webpage
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context: Context ->
                WebView(context).apply {
                    //Use JS
                    settings.javaScriptEnabled = true
                    //Get current scroll value
                    setOnScrollChangeListener { _, _, scrollY, _, _ ->
                        //Set current scroll value
                        currentScrollY.intValue = scrollY
                    }
                    //Mark loading as finished when the page has loaded
                    webViewClient = object : WebViewClient() {
                        // Clears the loading flag so the progress indicator hides once the page
                        // has loaded.
                        override fun onPageFinished(view: WebView, url: String) {
                            super.onPageFinished(view, url)
                            loading.value = false
                        }
                    }
                    // The WebView is created showing the indicator, which stays until the first
                    // page finishes loading.
                    loading.value = true
                }
            },
            update = { it.loadUrl(webViewUrl) }
        )
        // Drawn after the WebView in the Box, so the indicator sits on top of it, centred.
        if (loading.value) {
            TelenorCircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}
