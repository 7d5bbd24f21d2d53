/*
 * Draws a short label, such as one initial, centred in a filled 48 dp circle; colours and text
 * style come from the theme's composition locals unless the caller passes its own.
 */
package app.ui.composable.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.ui.theme.Colors
import app.ui.theme.LocalColors
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

@Composable
fun ContactLetterHighlight(
    text: String,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current
) {
    // The caller's modifier is applied first and the clip before the background, so both the
    // card-coloured fill and the centred text are clipped to the circle; text wider than 48 dp is
    // cut off at the edge rather than shrunk.
    Box(
        modifier
            .clip(CircleShape)
            .background(color = colors.cardBackground)
            .size(48.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = colors.textHeader,
            style = styles.textXlBold
        )
    }
}

@Preview
@Composable
fun ContactLetterHighlightPreview() {
    TelenorAppTheme {
        ContactLetterHighlight("A")
    }
}
