/*
 * Shows a web page, whose address comes from formatting the URL template with the language string,
 * inside a clipped, padded box, with a progress indicator on top while the page loads. One
 * remembered boolean drives the screen: the WebView factory sets it to true, and the web view
 * client sets it back to false when the page finishes loading. While the flag is true the progress
 * indicator is shown. Once it is false the clickable close label appears under the page and calls
 * onClose.
 */
package app.ui.composable.settings

import android.content.Context
import android.util.Log
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.composable.TelenorCircularProgressIndicator
import no.telenor.sync.R

private const val TAG = "SettingsTroubleshoot"

/**
 * Settings troubleshoot screen rendering app specific html page using WebView.
 * The close text is hidden till loading is complete (determined from [SettingsTroubleshootWebViewClient]
 * [WebViewClient] class) showing progress indicator till then.
 */
@Composable
fun SettingsTroubleshoot(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    numberLookupTroubleshootUrl: String = "https://troubleshoot.example/see_who_trouble_%s.html",
    shape: Shape = RoundedCornerShape(8.dp),
    backgroundColor: Color = MaterialTheme.colors.onPrimary,
    closeText: String = stringResource(id = R.string.third_party_close),
    closeTextStyle: TextStyle = MaterialTheme.typography.h2,
    closeTextColor: Color = MaterialTheme.colors.primary,
    language: String = stringResource(id = R.string.html_language)
) {
    // Logs on every composition, including each one caused by the loading flag changing.
    Log.i(TAG, "Recomposing settings troubleshoot")
    // Kept across recompositions by remember and written both by the factory below and by the
    // client's onPageFinished; it starts as false.
    val webViewLoading = remember { mutableStateOf(false) }
    Box(
        modifier = modifier
            .clip(shape)
            .background(backgroundColor)
            .padding(bottom = dimensionResource(id = R.dimen.default_spacing)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.default_spacing))
        ) {
            // The factory lambda is remembered with the URL template and language as keys, so a
            // new lambda is made only when one of them changes.
            AndroidView(
                factory = remember(numberLookupTroubleshootUrl, language) {
                    { context: Context ->
                        WebView(context).apply {
                            settings.javaScriptEnabled = true
                            // The client gets the same MutableState, so its page-finished callback
                            // clears the flag and makes this function recompose.
                            webViewClient = SettingsTroubleshootWebViewClient(
                                loading = webViewLoading
                            )
                            // Set before loadUrl, so the indicator is showing from the moment
                            // loading begins.
                            webViewLoading.value = true
                            // use html language
                            loadUrl(String.format(numberLookupTroubleshootUrl, language))
                        }
                    }
                },
                modifier = modifier.weight(weight = 1f)
            )
            // This is the opposite of the check at 90, so the close label and the progress
            // indicator are never shown together.
            if (!webViewLoading.value) { // show close text if loading complete
                Text(
                    text = closeText,
                    modifier = modifier
                        .clickable(onClick = remember(onClose) { { onClose() } }),
                    color = closeTextColor,
                    style = closeTextStyle
                )
            }
        }
        if (webViewLoading.value) { // show loading view if enabled
            TelenorCircularProgressIndicator(color = MaterialTheme.colors.primary)
        }
    }
}
