/*
 * Shows one centred text, by default a string resource, spanning the available width with large
 * theme padding around it. Its colour comes from the Material colour scheme's onBackground.
 */
package app.ui.composable.contactbackup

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
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

/**
 * Defaults are read from composition locals and MaterialTheme when the function is called, so
 * wrapping it in a different theme changes its look.
 */
@Composable
fun BackupListEmptyMessage(
    modifier: Modifier = Modifier,
    styles: TextStyles = localTextStyles.current,
    dimensions: Dimensions = localDimensions.current,
    text: String = stringResource(R.string.backup_list_empty_list_message),
    textColor: Color = MaterialTheme.colorScheme.onBackground,
) {
    // fillMaxWidth comes before padding, so the padding lies inside the full width and the
    // centring uses the padded width.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensions.spacingL),
        color = textColor,
        textAlign = TextAlign.Center,
        style = styles.textXs
    )
}

@Preview
@Composable
fun BackupListEmptyMessagePreview() {
    TelenorAppTheme {
        // Called with no arguments, so the preview shows every default.
        BackupListEmptyMessage()
    }
}
