/*
 * Shows the body of a message sheet: a header, then body text, then an optional full-width button
 * that calls onClick. The dimensions, colors and text styles come from the theme's composition
 * locals unless the caller passes them.
 */
package app.ui.composable.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

@Composable
fun SubscriptionMessageBottomSheet(
    header: String,
    text: String,
    buttonText: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = colors.onModalBottomSheet,
) {
    // Children are spaced by spacingL and aligned to the start, so a null buttonText leaves only
    // the one gap between header and text.
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingL), horizontalAlignment = Alignment.Start) {
        TextHeaderMedium(text = header)
        Text(text = text, color = color, style = styles.textS)

        // The caller's modifier goes to the button, not the Column, so it has no effect when
        // buttonText is null.
        buttonText?.let { TelenorButton(text = it, onClick = onClick, modifier = modifier.fillMaxWidth()) }
    }
}
