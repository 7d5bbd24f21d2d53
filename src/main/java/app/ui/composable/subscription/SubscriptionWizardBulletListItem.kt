/*
 * Draws one bullet-list row, a small filled circle followed by a line of text in the same color,
 * with spacing, text style and color taken from theme locals unless the caller passes them.
 */
package app.ui.composable.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

@Composable
fun SubscriptionWizardBulletListItem(
    feature: String,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
    size: Dp = 4.dp,
) {
    // CenterVertically lines the dot up with the middle of the text, and spacedBy puts
    // dimensions.spacingM between the dot and the text.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
    ) {
        // The caller's modifier styles the dot, not the row. Clipping before background keeps the
        // fill inside the circle, and size sets equal width and height, so the default 4.dp dot
        // stays round.
        Box(
            modifier = modifier
                .clip(shape = CircleShape)
                .background(color)
                .size(size = size),
        )
        Text(text = feature, color = color, style = styles.textXs)
    }
}

@Preview
@Composable
fun SubscriptionWizardBulletListItemPreview() {
    // Wraps the preview in the app theme so the theme values that the defaults read are provided.
    TelenorAppTheme {
        SubscriptionWizardBulletListItem(feature = "This is a placeholder text.")
    }
}
