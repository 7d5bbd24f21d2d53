/*
 * Shows the selected news article as an embedded web page, or instead a progress spinner or an
 * empty-state message, based on LiveData from the news view model. The settings view model
 * supplies an access token, which is sent as a request header when the article URL is loaded. The
 * page never navigates by itself, and taps on links open an external app through an ACTION_VIEW
 * intent. A failed main-frame load calls onWebViewError(true); while webViewError reads true an
 * error bottom sheet is shown, and dismissing it calls onWebViewError(false). The smaller
 * composables supply the sheet body, the empty text and a preview.
 */
package app.ui.composable.news

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView

import app.model.NewsViewModel
import app.model.SettingsViewModel
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.TextHeaderMedium
import app.ui.composable.buildWebViewUrl
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import no.telenor.sync.R

/**
 * Dimensions and the dark-theme flag default to the theme local and the system setting, and
 * callers may override them.
 */
@Composable
fun NewsDetailsScreen(
    modifier: Modifier = Modifier,
    newsViewModel: NewsViewModel,
    settingsViewModel: SettingsViewModel,
    dimensions: Dimensions = localDimensions.current,
    isDarkTheme: Boolean = isSystemInDarkTheme()
) {
    // Holds the overlay spinner for the page. It becomes true when the WebView is created and
    // false 200 ms after any page finishes loading.
    var isContentLoading by remember { mutableStateOf(false) }

    val selectedNews = newsViewModel.selectedNews.observeAsState()
    val isLoading = newsViewModel.isLoadingNewsArticles.observeAsState(false)
    val accessToken = settingsViewModel.accessToken.observeAsState()

    val isWebViewError = newsViewModel.webViewError.observeAsState(false)


    val scope = rememberCoroutineScope()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                MaterialTheme.colorScheme.background
            )
    ) {
        // The list-loading flag is checked first, so it hides both the empty message and the page.
        // A null article shows the empty message only after loading ends.
        if (isLoading.value) {
            TelenorCircularProgressIndicator(
                modifier = modifier
                    .align(Alignment.Center)
            )
        } else if(selectedNews.value == null) {
            NewsDetailsEmptyMessage(
                modifier = modifier.align(Alignment.Center)
            )
        } else {
            // The branch above has already handled a null article. Only the url property still has
            // to be non-null, or the `!!` on the next line throws.
            val article = selectedNews.value!!

            // The dark-theme flag goes into the URL builder, so a theme change recomposes with a
            // different articleUrl.
            val articleUrl = buildWebViewUrl(url = article.url!!, isDarkTheme = isDarkTheme)

            Box(
                modifier = modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
            ) {
                val scrollState = rememberScrollState()

                // The factory runs once to build and configure the WebView. The update block runs
                // after it and again when the accessToken state it reads changes. Each run loads
                // articleUrl with a header map of headerKey to the token, or with no extra headers
                // while the token is null.
                AndroidView(
                    modifier = modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
                    factory = { context ->
                        WebView(context).apply {
                            // Lets the article's scripts run and use DOM storage.
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true

                            // Open tapped links in an external app instead of inside the WebView
                            setOnTouchListener { v, event ->
                                if (event.action == MotionEvent.ACTION_UP) {
                                    // The hit test describes the element under the last touch. On
                                    // release, it tells whether that element was a plain link.
                                    val result = (v as WebView).hitTestResult
                                    if (result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                                        val href = result.extra
                                        // A null href gives an intent with no data.
                                        val intent = Intent(Intent.ACTION_VIEW, href?.let { Uri.parse(it) })
                                        try {
                                            // Because the intent starts from the WebView's
                                            // context, the link opens outside this screen.
                                            context.startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            // No installed app can open this link.
                                        }
                                    }
                                }
                                // Counts the touch as a click for accessibility.
                                v.performClick()
                                // Returning false leaves the event unconsumed, so the WebView
                                // still scrolls and handles the touch normally.
                                false
                            }

                            webViewClient = object : WebViewClient() {
                                override fun shouldInterceptRequest(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): WebResourceResponse? {
                                    // Runs for every resource the page requests, not only the
                                    // top-level URL. The header map here is a copy, so the header
                                    // named by settingsViewModel.headerKey is sent with the
                                    // top-level load in update instead.
                                    request?.requestHeaders?.put(settingsViewModel.headerKey, accessToken.value)
                                    // The default implementation returns null, so the WebView
                                    // fetches the resource itself.
                                    return super.shouldInterceptRequest(view, request)
                                }

                                override fun onReceivedError(
                                    view: WebView?,
                                    request: WebResourceRequest?,
                                    error: WebResourceError?
                                ) {
                                    super.onReceivedError(view, request, error)

                                    // WebViewClient ERROR_* codes are negative, so only load
                                    // failures of the page itself count, such as ERROR_HOST_LOOKUP
                                    // (-2). Errors from subresources and non-negative codes do not
                                    // open the sheet.
                                    if (request?.isForMainFrame == true && error?.errorCode?.takeIf { it < 0 } != null) {
                                        newsViewModel.onWebViewError(true)
                                    }
                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)
                                    // The coroutine runs in the composition scope, so it is
                                    // cancelled if the screen leaves composition before the 200 ms
                                    // pass.
                                    scope.launch {
                                        delay(200)
                                        isContentLoading = false
                                    }
                                }

                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    // Returning true cancels every navigation the page starts,
                                    // including link clicks. As a result, only loadUrl in update
                                    // changes the page, and links reach the user through the touch
                                    // listener alone.
                                    return true
                                }
                            }

                            // Set during creation, before the first loadUrl, so the spinner covers
                            // the blank page until onPageFinished.
                            isContentLoading = true
                        }
                    },
                    update = {
                        accessToken.value?.let { token -> it.loadUrl(articleUrl, mapOf(settingsViewModel.headerKey to token)) }
                            ?: it.loadUrl(articleUrl)
                    }
                )

                // A null result means the category has no icon, and nothing is drawn in the
                // corner.
                val category = NewsCategory.from(article.category)

                if (category != null) {
                    // The icon sits below the status-bar inset, vertically centered in a strip of
                    // topBarHeight and inset by spacingM from the right edge.
                    Box(
                        modifier = modifier
                            .align(Alignment.TopEnd)
                            .padding(
                                top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding(),
                                end = dimensions.spacingM,
                            )
                            .height(dimensions.topBarHeight),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // A null content description marks the icon as decorative, so
                        // accessibility services skip it.
                        Image(
                            painter = painterResource(category.iconRes),
                            contentDescription = null,
                        )
                    }
                }

                // This is declared after the WebView in the same Box, so the spinner draws on top
                // of the page.
                if (isContentLoading) {
                    TelenorCircularProgressIndicator(
                        modifier.align(Alignment.Center)
                    )
                }

                // The sheet stays open for as long as the view model's error state reads true.
                if (isWebViewError.value == true) {
                    TelenorBottomSheet(
                        onDismissRequest = { newsViewModel.onWebViewError(false) },
                    ) {
                        // The sheet body uses its defaults: the news screen title and the web-view
                        // error text.
                        NewsDetailsWebViewErrorBottomSheet()
                    }
                }
            }
        }
    }
}

/**
 * Every value defaults to a theme local or a string resource. The title reuses the news screen's
 * title string.
 */
@Composable
fun NewsDetailsWebViewErrorBottomSheet(
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    title: String = stringResource(R.string.news_screen_title),
    content: String = stringResource(R.string.news_details_webview_error),
    contentColor: Color = colors.onModalBottomSheet
) {
    // Stacks the title and body with spacingM between them.
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
    ) {
        TextHeaderMedium(title)

        Text(
            text = content,
            color = contentColor,
            style = textStyles.textXs,
        )
    }
}

/**
 * Takes its modifier from the caller, which centers the text in the screen's Box.
 */
@Composable
fun NewsDetailsEmptyMessage(
    modifier: Modifier = Modifier,
    textStyles: TextStyles = localTextStyles.current,
    message: String = stringResource(R.string.news_details_empty_message),
    contentColor: Color = MaterialTheme.colorScheme.onBackground
)  {
    Text(
        text = message,
        modifier = modifier,
        color = contentColor,
        style = textStyles.textXs,
    )
}

/**
 * Wraps the sheet body in the app theme so that the theme locals it reads resolve in the preview.
 */
@Preview(showBackground = true)
@Composable
fun NewsDetailsWebViewErrorPreview() {
    TelenorAppTheme {
        NewsDetailsWebViewErrorBottomSheet()
    }
}
