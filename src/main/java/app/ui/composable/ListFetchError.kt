/*
 * Shows a centered error message with a small secondary action button below it, for use when a
 * list fails to load. The caller supplies the click action and may override the text, color,
 * spacing and text styles. Otherwise these come from string resources, the Material color scheme
 * and the theme's composition locals.
 */
package app.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

@Composable
fun ListFetchError(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    text: String = stringResource(R.string.list_fetch_error_text),
    color: Color = MaterialTheme.colorScheme.onBackground,
    buttonText: String = stringResource(R.string.list_fetch_error_button_text),
) {
    // The caller's modifier comes first, so fullWidth and padding are chained after any
    // constraints the caller set. Centering keeps both children aligned, and spacing2xl separates
    // the message from the button.
    Column(
        modifier
            .fillMaxWidth()
            .padding(dimensions.spacingL),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = styles.textS
        )
        // The button only forwards onClick and this composable holds no state, so any reload must
        // be handled by the caller.
        TelenorButtonSmallSecondary(text = buttonText, onClick = onClick)
    }
}

// preview

@Preview
@Composable
fun ListFetchErrorPreview() {
    TelenorAppTheme {
        // This relies entirely on the defaults, which resolve from the locals that the surrounding
        // theme wrapper provides.
        ListFetchError(onClick = {})
    }
}
