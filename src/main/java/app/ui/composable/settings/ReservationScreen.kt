/*
 * Shows a full-screen page with a scrollable header and body text above a bottom button that opens
 * a reservation web page. ReservationScreen reads the URL from the view model's state and passes
 * it to ReservationScreenLayout, which keeps no state of its own apart from the activity launcher.
 * Pressing the button does nothing while the URL is null. Once a URL is present, a press runs the
 * caller's onClick and then starts the web page activity.
 */
package app.ui.composable.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.model.RemoteConfigViewModel
import app.ui.composable.getOpenWebPageIntent
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorButton
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

@Composable
fun ReservationScreen(
    onClick: () -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel
) {
    // Collecting as state recomposes the layout whenever the view model emits a new URL, so the
    // button starts working as soon as one arrives.
    val url by remoteConfigViewModel.reservationUrl.collectAsState()

    ReservationScreenLayout(
        url = url,
        onClick = onClick
    )
}

/**
 * Every styling and text parameter defaults to the current theme values and string resources, so
 * callers such as the preview need to pass only url and onClick.
 */
@Composable
fun ReservationScreenLayout(
    url: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    background: Color = MaterialTheme.colorScheme.background,
    header: String = stringResource(R.string.reservation_header),
    text: String = stringResource(R.string.reservation_text),
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    buttonText: String = stringResource(R.string.reservation_button),
) {
    // The launcher has to be registered during composition rather than inside the click handler,
    // and its result callback is left empty.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        //  No action needed when result comes back
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(background)
    ) {
        Column(
            modifier = Modifier
        ) {
            // weight(1f) gives the scrolling content all the height the button leaves free, which
            // keeps the button pinned at the bottom.
            Column(
                modifier = modifier.weight(1f)
            ) {
                ScrollableWithHint {
                    ReservationScreenLayoutContent(
                        header = header,
                        text = text,
                        dimensions = dimensions,
                        styles = styles,
                        modifier = modifier,
                        textColor = textColor,
                    )
                }
            }

            TelenorButton(
                text = buttonText,
                onClick = {
                    if (url != null) {
                        // A null URL turns the press into a no-op, so onClick runs only when a
                        // page is actually opened, and always before the launch.
                        onClick()
                        launcher.launch(
                            getOpenWebPageIntent(url)
                        )
                    }
                },
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensions.spacingPageHorizontal, vertical = dimensions.spacingL)
            )
        }
    }
}

@Composable
@Preview
fun ReservationScreenPreview() {
    TelenorAppTheme {
        // Wrapping the call in the theme lets the default parameters resolve, and the non-null URL
        // means the preview's button takes the launching branch.
        ReservationScreenLayout(
            url = "https://www.example.com",
            onClick = {},
        )
    }
}
