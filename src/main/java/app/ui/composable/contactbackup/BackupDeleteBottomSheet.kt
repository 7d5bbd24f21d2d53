/*
 * Lays out an image, a header, a body text and a full-width button in a column spaced by the
 * theme's large spacing. Every text, style and colour defaults to string resources or
 * composition-local theme values, so a caller usually passes only the click callback, which goes
 * to the button unchanged.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

/**
 * Kotlin lets later defaults read earlier parameters, so textColor's default follows whatever
 * colors is passed, not only the local theme.
 */
@Composable
fun BackupDeleteBottomSheet(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    header: String = stringResource(R.string.backup_delete_header),
    text: String = stringResource(R.string.backup_delete_text),
    buttonText: String = stringResource(R.string.backup_delete_button_text),
    textColor: Color = colors.onModalBottomSheet,
) {
    // The Column takes no modifier; the caller's modifier is used only by the button below.
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)) {
        // A null contentDescription makes accessibility services treat the image as decorative.
        Image(painter = painterResource(id = R.drawable.backups), contentDescription = null)
        TextHeaderMedium(header)
        Text(
            text = text,
            color = textColor,
            style = styles.textXs
        )
        // fillMaxWidth is appended after the caller's modifier, so the button fills the column's
        // width.
        TelenorButton(
            text = buttonText,
            onClick = onClick,
            modifier = modifier.fillMaxWidth()
        )
    }
}

@Preview
@Composable
fun BackupDeleteBottomSheetPreview() {
    TelenorAppTheme {
        // The empty lambda lets the preview render the button without any click effect.
        BackupDeleteBottomSheet(onClick = {

        })
    }
}
