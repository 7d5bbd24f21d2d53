/*
 * Renders one read-only contact field as a rounded, filled card with a bold header line above its
 * value line, plus a design-time preview. Dimensions, colors and text styles default to the
 * current composition-local theme values but can be passed in to override them.
 */
package app.ui.composable.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TelenorRoundedCornerShape
import app.ui.theme.TextStyles

@Composable
fun ContactProperty(
    header: String,
    value: String,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
) {
    // The caller's modifier goes on the inner Column, not on this Surface, so added padding or
    // size applies inside the card's shape and fill.
    Surface(
        shape = TelenorRoundedCornerShape,
        color = colors.contactPropertyNoAction,
        content = {
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(dimensions.spacingM),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both lines share one spacing and alignment, so a long value wraps below the
                // header.
                Text(text = header, color = colors.textHeader, style = styles.textSBold)
                Text(text = value, color = colors.textHeaderSub, style = styles.textS)
            }
        }
    )
}

@Preview
@Composable
fun ContactPropertyPreview() {
    // The preview wraps the card in the app theme before it reads the theme's dimensions, colors
    // and styles.
    TelenorAppTheme {
        ContactProperty(
            header = "header",
            value = "value",
        )
    }
}
