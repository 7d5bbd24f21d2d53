/*
 * Shows a full-width warning banner that slides down from the top while there is no internet
 * connection and slides back up when the connection returns. ConnectivityStatus reads LiveData
 * from the view model and passes a plain Boolean to ConnectivityStatusLayout. The layout keeps no
 * state and takes the theme values and message as parameters with defaults, so a preview can drive
 * it with a Boolean alone.
 */
package app.ui.composable.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.model.ConnectivityViewModel
import app.ui.composable.BooleanProvider
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import no.telenor.sync.R

@Composable
fun ConnectivityStatus(connectivityViewModel: ConnectivityViewModel) {
    // The initial value is true, so the banner stays hidden until the LiveData emits. Reading
    // .value recomposes this function on each change.
    val isConnected = connectivityViewModel.isConnected.observeAsState(initial = true)
    ConnectivityStatusLayout(connected = isConnected.value)
}

@Composable
fun ConnectivityStatusLayout(
    connected: Boolean,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    text: String = stringResource(id = R.string.no_internet_connection)
) {
    // Visibility is the inverse of connected: false shows the banner and true hides it. The offset
    // lambdas return -it, the negative full height, so the banner enters from above its own top
    // edge and leaves the same way.
    AnimatedVisibility(
        visible = !connected,
        modifier = modifier,
        enter = slideInVertically { -it },
        exit = slideOutVertically { -it }
    ) {
        // The critical container colours and a spacingXs shadow elevation set the banner apart
        // from the content beneath it.
        Surface(
            modifier = modifier.fillMaxWidth(),
            color = colors.criticalContainer,
            contentColor = colors.onCriticalContainer,
            shadowElevation = dimensions.spacingXs
        ) {
            Text(
                text = text,
                modifier = modifier.padding(dimensions.spacingL),
                textAlign = TextAlign.Center,
                style = styles.textXs
            )
        }
    }
}

/**
 * Renders the layout inside the app theme once for each value BooleanProvider yields; only false
 * makes the banner visible.
 */
@Preview
@Composable
fun ConnectivityStatusConnectedPreview(
    @PreviewParameter(BooleanProvider::class) value: Boolean
) {
    TelenorAppTheme {
        ConnectivityStatusLayout(connected = value)
    }
}
