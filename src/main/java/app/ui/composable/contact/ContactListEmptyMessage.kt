/*
 * Shows a centred, full-width notice for an empty contact list, inset by the theme's large
 * spacing; the message, colour, text style and spacing all default from resources or the theme.
 */
package app.ui.composable.contact

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
fun ContactListEmptyMessage(
    modifier: Modifier = Modifier,
    styles: TextStyles = LocalTextStyles.current,
    dimensions: Dimensions = LocalDimensions.current,
    text: String = stringResource(R.string.contact_list_empty_list_message_empty),
    color: Color = MaterialTheme.colorScheme.onBackground,
) {
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensions.spacingL),
        color = color,
        textAlign = TextAlign.Center,
        style = styles.textXs,
    )
}

@Preview
@Composable
fun ContactListEmptyMessagePreview() {
    TelenorAppTheme {
        ContactListEmptyMessage()
    }
}
