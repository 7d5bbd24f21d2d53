/*
 * Shows the contact-merge flow as one screen whose content follows the merge state published by
 * MergeViewModel. MergeScreen observes that state, the merge URL, any merge error and the access
 * token, then picks one child: MergeStarted to kick off the merge, MergeOngoing to host the merge
 * web page, or MergeCompleted for the result. Callbacks from the children go back into the view
 * model, which in turn changes the observed state and recomposes the screen. MergeError is emitted
 * alongside that content whenever an error value is present, and disposing the screen mid-merge
 * resets the state.
 */
package app.ui.composable.merge

import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import app.entity.MergeContactJavaScriptInterface
import app.model.MergeViewModel
import app.model.SettingsViewModel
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
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Shared by every composable here; logs dispose decisions and unexpected states.
 */
private val logger: Logger = LoggerFactory.getLogger("MergeScreen")

/**
 * Composable responsible for displaying the merge process, including handling various merge states
 * and optionally displaying different composables based on the current state of the merge.
 *
 * @param onCompleteWithChanges Callback fired when a merge with changes is completed and dismissed
 * @param onCompleteWithoutChanges Callback fired when a merge without changes is completed and dismissed
 * @param modifier Optional [Modifier].
 * @param mergeViewModel [MergeViewModel] used for managing the merge state.
 * @param settingsViewModel [SettingsViewModel] providing the header key and access token.
 */
@Composable
fun MergeScreen(
  onCompleteWithChanges: () -> Unit,
  onCompleteWithoutChanges: () -> Unit,
  modifier: Modifier = Modifier,
  mergeViewModel: MergeViewModel,
  settingsViewModel: SettingsViewModel,
) {
  // Observed without an initial value, so it is null until the LiveData first emits; null falls
  // into the else branches of both whens below.
  val mergeState = mergeViewModel.mergeState().observeAsState()

  // Keyed on Unit, so onDispose runs once, when MergeScreen leaves composition, and reads whatever
  // state is current at that moment.
  DisposableEffect(Unit) {
    onDispose {
      when (mergeState.value) {
        // If merge was started but then cancelled, reset state so that when it is started again it works correctly
        MergeViewModel.MergeState.RUNNING -> mergeViewModel.resetMergeState()
        else -> logger.debug("On dispose - no cleanup")
      }
    }
  }

  val mergeUrl = mergeViewModel.mergeUrl().observeAsState()
  val mergeError = mergeViewModel.mergeError().observeAsState(null)
  val accessToken = settingsViewModel.accessToken.observeAsState()

  Box(
    modifier = modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background),
    contentAlignment = Alignment.TopStart,
  ) {
    // Recomposes on each state emission, so moving from RUNNING to COMPLETED swaps the web view
    // for the result view.
    when (mergeState.value) {
      MergeViewModel.MergeState.NOT_STARTED -> {
        // Passes the view model method itself, so MergeStarted stays free of any view model
        // reference.
        MergeStarted(mergeViewModel::mergeEntered)
      }

      // The access token may still be null here; MergeOngoing then loads the page without the
      // header.
      MergeViewModel.MergeState.RUNNING ->
        MergeOngoing(
          mergeUrl = mergeUrl.value,
          headerKey = settingsViewModel.headerKey,
          accessToken = accessToken.value,
          onMergeCompleted = mergeViewModel::mergeCompleted,
          onWebError = mergeViewModel::errorInMergeWeb,
          onMergeSessionTimeout = mergeViewModel::onSessionTimeout,
        )

      // hasChanges = false makes MergeCompleted call onComplete(false), so the lambda takes the
      // else branch and calls onCompleteWithoutChanges.
      MergeViewModel.MergeState.COMPLETED_NO_CANDIDATES ->
        MergeCompleted(
          hasChanges = false,
          onComplete = {
            if (it) {
              onCompleteWithChanges()
            } else {
              onCompleteWithoutChanges()
            }
          },
          onWebError = mergeViewModel::errorInMergeWeb,
        )

      // hasChanges = true makes the button call onComplete(true), which routes to
      // onCompleteWithChanges.
      MergeViewModel.MergeState.COMPLETED ->
        MergeCompleted(
          hasChanges = true,
          onComplete = {
            if (it) {
              onCompleteWithChanges()
            } else {
              onCompleteWithoutChanges()
            }
          },
          onWebError = mergeViewModel::errorInMergeWeb,
        )

      else -> logger.warn("Not possible")
    }
  }

  // Checked outside the Box, so the error view is composed in addition to the state-driven content
  // rather than replacing it.
  if (mergeError.value != null) {
    // First lambda is the try-later action, second is try-now; both clear the error and reset the
    // merge state.
    MergeError(
      {
        mergeViewModel.errorDismissed()
        mergeViewModel.resetMergeState()
        // Try later also leaves the screen, treated as a merge that produced no changes.
        onCompleteWithoutChanges()
      },
      {
        mergeViewModel.errorDismissed()
        // Try now stays on the screen, so the content that follows comes from whatever state the
        // reset publishes.
        mergeViewModel.resetMergeState()
      }
    )
  }
}


/**
 * Draws nothing; it only fires onMergeStarted once each time it enters composition, since the
 * effect key is Unit.
 */
@Composable
fun MergeStarted(
  onMergeStarted: () -> Unit
) {
  LaunchedEffect(Unit) {
    onMergeStarted()
  }
}

/**
 * Full-screen failure view with a primary try-now button bound to onClick and a secondary
 * try-later button bound to onTryLater; all texts and colours default to theme and string
 * resources so previews need no arguments.
 */
@Composable
fun MergeError(
  onTryLater: () -> Unit,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  dimensions: Dimensions = LocalDimensions.current,
  styles: TextStyles = LocalTextStyles.current,
  backgroundColor: Color = MaterialTheme.colorScheme.background,
  textColor: Color = MaterialTheme.colorScheme.onBackground,
  title: String = stringResource(id = R.string.merge_error_title),
  message: String = stringResource(id = R.string.merge_generic_error_message),
  tryLaterText: String = stringResource(id = R.string.merge_error_button_try_later_text),
  tryNowText: String = stringResource(id = R.string.merge_error_button_try_now_text),
) {
  Box(
    modifier = modifier
      .fillMaxSize()
      .background(color = backgroundColor),
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      modifier = modifier
        .fillMaxWidth()
        .padding(dimensions.spacingL),
      verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(painter = painterResource(id = R.drawable.failure), contentDescription = null)
      Text(
        text = title,
        color = textColor,
        style = styles.textMBold,
        textAlign = TextAlign.Center
      )
      Text(
        text = message,
        color = textColor,
        style = styles.textXs,
        textAlign = TextAlign.Center
      )
      // Inner column is aligned to start with fillMaxWidth buttons, so both buttons span the width
      // and stack with spacingM between them.
      Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        horizontalAlignment = Alignment.Start
      ) {
        TelenorButton(
          text = tryNowText,
          onClick = onClick,
          modifier = modifier.fillMaxWidth()
        )
        TelenorButtonSecondary(
          text = tryLaterText,
          onClick = onTryLater,
          modifier = modifier.fillMaxWidth()
        )
      }
    }
  }
}


/**
 * Result view after a merge; hasChanges chooses the header, body text and button label, and the
 * button reports the same hasChanges value back through onComplete.
 */
@Composable
fun MergeCompleted(
  hasChanges: Boolean,
  onComplete: (Boolean) -> Unit,  // True if hasChanges
  onWebError: () -> Unit,
  modifier: Modifier = Modifier,
  dimensions: Dimensions = LocalDimensions.current,
  styles: TextStyles = LocalTextStyles.current,
  backgroundColor: Color = MaterialTheme.colorScheme.background,
  textColor: Color = MaterialTheme.colorScheme.onBackground,
  title: String = stringResource(id = R.string.merge_title),
  changesHeader: String = stringResource(id = R.string.merge_completed_with_changes_header),
  changesText: String = stringResource(id = R.string.merge_completed_with_changes_text),
  syncNowText: String = stringResource(id = R.string.merge_success_button_sync_now),
  noChangesHeader: String = stringResource(id = R.string.merge_completed_without_changes_header),
  noChangesText: String = stringResource(id = R.string.merge_completed_without_changes_text),
  closeText: String = stringResource(id = R.string.merge_success_button_close),
) {
  // Remembered so the scroll position survives recomposition; the vertical scroll lets the image,
  // texts and button stay reachable on short screens.
  val scrollState: ScrollState = rememberScrollState()

  Box(
    modifier = modifier
      .fillMaxSize()
      .background(color = backgroundColor)
      .verticalScroll(scrollState),
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      modifier = modifier
        .fillMaxWidth()
        .padding(horizontal = dimensions.spacingPageHorizontal, vertical = dimensions.spacingL),
      verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(painter = painterResource(id = R.drawable.success), contentDescription = null)
      Text(
        text = if (hasChanges) changesHeader else noChangesHeader,
        color = textColor,
        style = styles.textMBold,
        textAlign = TextAlign.Center
      )
      Text(
        text = if (hasChanges) changesText else noChangesText,
        color = textColor,
        style = styles.textXs,
        textAlign = TextAlign.Center
      )
      // Wraps onComplete in a lambda so the flag given to MergeCompleted is the one reported, e.g.
      // hasChanges = true shows the sync-now label and calls onComplete(true).
      TelenorButton(
        text = if (hasChanges) syncNowText else closeText,
        onClick = { onComplete(hasChanges) }
      )
    }
  }
}

/**
 * Hosts the merge web page in a WebView and shows a spinner while a page loads; nothing is drawn
 * until mergeUrl is non-null.
 */
@Composable
fun MergeOngoing(
  mergeUrl: String?,
  headerKey: String,
  accessToken: String?,
  onMergeCompleted: () -> Unit,
  onWebError: () -> Unit,
  onMergeSessionTimeout: () -> Unit,
  modifier: Modifier = Modifier,
  backgroundColor: Color = MaterialTheme.colorScheme.background,
  isDarkTheme: Boolean = isSystemInDarkTheme(),
) {
  // Remembered across recompositions and written from the WebViewClient callbacks, so page load
  // events drive the spinner.
  val loading = remember { mutableStateOf(false) }

  if (mergeUrl != null) {
    // Derived on each composition from the URL and the system theme; the result is both the page
    // to load and the prefix used to decide which navigations keep the access header.
    val loadingUrl = buildWebViewUrl(mergeUrl, isDarkTheme)

    Box(
      modifier = modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background),
      contentAlignment = Alignment.TopStart,
    ) {
      // factory builds and configures the WebView once; update loads loadingUrl after creation and
      // can run again on recomposition, each run reloading the page.
      AndroidView(
        factory = { context ->
          WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(backgroundColor.toArgb())
            // JavaScript and DOM storage are turned on for the merge page; the JavaScript bridge
            // below needs JavaScript to be enabled.
            settings.apply {
              javaScriptEnabled = true
              domStorageEnabled = true
              databaseEnabled = true
            }
            // Exposed to page scripts under the name android; when the interface reports
            // mergeCompleted, the callback forwards to onMergeCompleted.
            addJavascriptInterface(
              MergeContactJavaScriptInterface(object : MergeContactJavaScriptInterface.JavaScriptCallback {
                override fun mergeCompleted() {
                  onMergeCompleted()
                }
              }),
              "android"
            )
            webViewClient = object : WebViewClient() {
              // Compares the full URL string by prefix: a navigation whose URL begins with
              // loadingUrl is reloaded with the header map and true is returned so the WebView
              // does not load it again itself; any other URL, or any URL while the token is null,
              // returns false and loads without the header.
              override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Keep the access header on navigation within the merge page
                val url = request.url.toString()
                if (accessToken != null && url.startsWith(loadingUrl)) {
                  view.loadUrl(url, mapOf(headerKey to accessToken))
                  return true
                }
                return false
              }

              // Together with onPageFinished this toggles the spinner for each page load,
              // including the header-carrying reloads above.
              override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loading.value = true
              }

              override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loading.value = false
              }

              // Only status 401 is acted on, treated as an expired session; other HTTP error codes
              // only get the default handling from super.
              override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
              ) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (errorResponse?.statusCode == 401) {
                  onMergeSessionTimeout()
                }
              }
            }
            // Set in the factory so the spinner is already showing before the first onPageStarted
            // arrives.
            loading.value = true
          }
        }, update = {
          if (accessToken != null) it.loadUrl(loadingUrl, mapOf(headerKey to accessToken)) else it.loadUrl(loadingUrl)
        }
      )
      // Drawn after the AndroidView inside the same Box, so the spinner sits centred on top of the
      // web content.
      if (loading.value) {
        TelenorCircularProgressIndicator(
          modifier = modifier.align(Alignment.Center),
          color = MaterialTheme.colorScheme.primary
        )
      }
    }
  }
}

/**
 * Renders the with-changes result in the app theme; the no-op callbacks mean the button does
 * nothing in the preview.
 */
@Preview(backgroundColor = 0xFFFFFF)
@Composable
fun MergeCompletedWithChangesPreview() {
  TelenorAppTheme {
    MergeCompleted(hasChanges = true, onComplete = {}, onWebError = {})
  }
}

/**
 * Same preview with hasChanges = false, showing the no-changes header, text and close label.
 */
@Preview(backgroundColor = 0xFFFFFF)
@Composable
fun MergeCompletedNoChangesPreview() {
  TelenorAppTheme {
    MergeCompleted(hasChanges = false, onComplete = {}, onWebError = {})
  }
}

/**
 * Unlike the two previews above, showBackground is true, so the white preview background is drawn
 * behind the error view.
 */
@Preview(
  backgroundColor = 0xFFFFFF,
  showBackground = true
)
@Composable
fun MergeErrorPreview() {
  TelenorAppTheme {
    MergeError(onTryLater = {}, onClick = {})
  }
}
