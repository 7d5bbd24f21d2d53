/*
 * Moves account deletion from a confirmation layout into an in-app web page. DeleteAccountScreen
 * keeps one flag that chooses between DeleteAccountScreenLayout and DeleteAccountWebView: the
 * layout's continue button sets it, and the web view's stop callback clears it. The web view loads
 * the observed deletion URL and sends the access token under headerKey. Each navigation inside the
 * page goes through handleQueryParam, which turns the deleted and action query parameters into
 * logout or stop. It also goes through isSameHost, which decides whether the token is attached to
 * that request.
 */
package app.ui.composable.profile

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.model.SettingsViewModel
import app.model.UserViewModel
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorButton
import app.ui.composable.TelenorButtonSecondary
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.buildWebViewUrl
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * Represents the Delete Account Screen, which allows the user to initiate and confirm their
 * account deletion. When the user taps on delete, it opens a web view, where the user
 * completes their account deletion.
 */
@Composable
fun DeleteAccountScreen(
    onCancelClick: () -> Unit,
    onLogout: (String) -> Unit,
    modifier: Modifier = Modifier,
    settingsViewModel: SettingsViewModel,
    userViewModel: UserViewModel,
    text: String = stringResource(R.string.delete_account_text)
) {
    // This flag is the only switch between the two views. It starts false, so the confirmation
    // layout shows first, and it is set back to false when the page reports deleted=false or
    // action=failure.
    var showWebView by remember { mutableStateOf(false) }

    // Both values are null until their LiveData emits. A null URL makes DeleteAccountWebView draw
    // nothing, and a null token makes it load the page without the extra header.
    val deleteAccountUrl = userViewModel.deleteAccountUrl().observeAsState()
    val accessToken = settingsViewModel.accessToken.observeAsState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        if (showWebView) {
            // The access token and headerKey are read on each recomposition. The logout callback
            // passes this composable's text argument on to onLogout, not a value taken from the
            // page.
            DeleteAccountWebView(
                url = deleteAccountUrl.value,
                headerKey = settingsViewModel.headerKey,
                accessToken = accessToken.value,
                performLogout = {
                    onLogout(text)
                },
                performStop = { showWebView = false }
            )
        } else {
            // The layout never changes screens itself. Cancel is handed straight to the caller,
            // and continue only sets showWebView.
            DeleteAccountScreenLayout(
                onCancelClick = onCancelClick,
                onDeleteAccount = { showWebView = true }
            )
        }
    }
}

/**
 * Represents the layout for the account deletion content. It displays a header, a description
 * and buttons to cancel or continue.
 */
@Composable
fun DeleteAccountScreenLayout(
    onCancelClick: () -> Unit,
    onDeleteAccount: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    header: String = stringResource(R.string.delete_account_header),
    text: String = stringResource(R.string.delete_account_text),
    color: Color = MaterialTheme.colorScheme.onBackground,
    cancelText: String = stringResource(R.string.delete_account_button_text_cancel),
    continueText: String = stringResource(R.string.delete_account_button_text_continue)
) {
    Column {
        // The weight of 1f lets this column take all height the buttons leave free. That keeps the
        // two buttons pinned at the bottom whatever the length of the description.
        Column(modifier.weight(1f)) {
            ScrollableWithHint {
                Column(modifier.padding(horizontal = dimensions.spacingPageHorizontal)) {
                    Spacer(Modifier.height(dimensions.spacingL))

                    Text(
                        text = header,
                        style = styles.titleSBold,
                        color = MaterialTheme.colorScheme.onSurface
                    )

                    Spacer(Modifier.height(dimensions.spacingM))

                    Text(
                        text = text,
                        style = styles.textS,
                        color = color
                    )
                    Spacer(Modifier.height(dimensions.spacingL))
                }
            }
        }
        Column(
            modifier = modifier.padding(
                vertical = dimensions.spacingL,
                horizontal = dimensions.spacingPageHorizontal
            ),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            horizontalAlignment = Alignment.Start
        ) {
            // The primary button continues the deletion, and the secondary one below it cancels.
            // Both fill the width and are spaced by spacingM.
            TelenorButton(
                text = continueText,
                onClick = onDeleteAccount,
                modifier = modifier.fillMaxWidth()
            )
            TelenorButtonSecondary(
                text = cancelText,
                onClick = onCancelClick,
                modifier = modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Represents the web view for the account deletion process. It loads a given URL and
 * monitors the loading state. If the URL contains specific query parameters
 * (like `deleted=true`), it triggers logout.
 */
@Composable
fun DeleteAccountWebView(
    url: String?,
    headerKey: String,
    accessToken: String?,
    performLogout: () -> Unit,
    performStop: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    darkTheme: Boolean = isSystemInDarkTheme()
) {
    val loading = remember { mutableStateOf(false) }

    // With a null URL the whole block is skipped, so the user sees an empty area until the URL
    // arrives.
    url?.let { webUrl ->
        val loadingUrl = buildWebViewUrl(webUrl, darkTheme)
        // loadingUrl is parsed once here. Its scheme and host are the reference that every later
        // navigation is compared with before the token is sent again.
        val baseUri = Uri.parse(loadingUrl)
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart,
        ) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // JavaScript is switched on for the deletion pages loaded in this view.
                        settings.javaScriptEnabled = true
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                val requestUri = request?.url
                                val requestUrl = requestUri?.toString()
                                handleQueryParam(requestUrl, performLogout, performStop)
                                // The navigation is reloaded by hand so the token header travels
                                // with it. This happens only when a token exists and the target
                                // matches the base scheme and host; returning true stops the
                                // WebView's own load. Other targets return false and load
                                // normally, without the header.
                                if (requestUrl != null && accessToken != null &&
                                    isSameHost(requestUri, baseUri)
                                ) {
                                    view?.loadUrl(requestUrl, mapOf(headerKey to accessToken))
                                    return true
                                }
                                return false
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // Any finished page clears the spinner, including pages reached by
                                // later navigations.
                                loading.value = false
                            }
                        }
                        // The spinner is raised once, when the view is built. Nothing else sets it
                        // again, so later page loads show no spinner.
                        loading.value = true
                    }
                },
                modifier = modifier
                    .fillMaxSize()
                    .padding(
                        top = WindowInsets.statusBars.asPaddingValues()
                            .calculateTopPadding() + dimensions.topBarHeight
                    ),
                update = { webView ->
                    if (accessToken != null && baseUri.host != null) {
                        // The header is only added when the parsed base has a host. A URL without
                        // a host, or with no token yet, is loaded plain.
                        webView.loadUrl(loadingUrl, mapOf(headerKey to accessToken))
                    } else {
                        webView.loadUrl(loadingUrl)
                    }
                }
            )

            // Show loading spinner if loading
            if (loading.value) {
                // The spinner is drawn after the AndroidView inside the Box, so it appears centred
                // on top of the page.
                TelenorCircularProgressIndicator(
                    modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}

/**
 * Returns true when the target has the same scheme and host as the base URL.
 */
internal fun isSameHost(target: Uri?, base: Uri): Boolean {
    // A base without a host can match nothing, so every target is refused.
    val host = base.host ?: return false
    if (target == null) return false
    return host.equals(target.host, ignoreCase = true) &&
        base.scheme.equals(target.scheme, ignoreCase = true)
}

/**
 * Extracts query parameters from the URL and triggers logout or operation stop based on response.
 */
internal fun handleQueryParam(url: String?, performLogout: () -> Unit, performStop: () -> Unit) {
    // A null or empty URL triggers neither callback.
    if (!url.isNullOrEmpty()) {
        val uri = Uri.parse(url)
        val deleted = uri.getQueryParameter("deleted")
        val action = uri.getQueryParameter("action")
        // The branches are checked in order, so deleted=true wins over action=failure when both
        // appear. For example, ?deleted=false calls performStop, ?action=failure calls
        // performStop, and ?deleted=yes does nothing.
        when {
            deleted == "true" -> performLogout()
            (deleted == "false" || action == "failure") -> performStop()
            else -> {}
        }
    }
}

/**
 * The preview takes its view models from hiltViewModel and uses empty callbacks, so tapping
 * continue in it only switches to the web view.
 */
@Preview(device = Devices.PIXEL_4)
@Composable
fun DeleteAccountScreenPreview() {
    TelenorAppTheme {
        DeleteAccountScreen(
            onCancelClick = {},
            onLogout = {},
            settingsViewModel = hiltViewModel(),
            userViewModel = hiltViewModel()
        )
    }
}
