/*
 * Stacks the header over the body text in one padded column. Every style, dimension and colour
 * comes from the caller, not from composition locals, and the modifier has no default.
 */
package app.ui.composable.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles

/**
 * The scrolling part of the reservation page: its header and text.
 */
@Composable
internal fun ReservationScreenLayoutContent(
    header: String,
    text: String,
    dimensions: Dimensions,
    styles: TextStyles,
    modifier: Modifier,
    textColor: Color,
) {
    // The second positional argument is the column's vertical arrangement, a spacingM gap between
    // header and text.
    Column(
        modifier.padding(horizontal = dimensions.spacingPageHorizontal, vertical = dimensions.spacingL),
        Arrangement.spacedBy(dimensions.spacingM)
    ) {
        Text(text = header, style = styles.titleSBold, color = textColor)
        Text(text = text, style = styles.textS, color = textColor)
    }
}
