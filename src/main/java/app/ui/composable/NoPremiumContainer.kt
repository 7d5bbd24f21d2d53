/*
 * Draws a card with a rounded, colored surface holding a fixed image, a small header and a button,
 * with the button's click passed back to the caller. A second function renders the card inside the
 * app theme with an empty click handler.
 */
package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R

/**
 * Default arguments come from the current theme, dimensions and string resources, so callers only
 * need to pass onClick.
 */
@Composable
fun NoPremiumContainer(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    color: Color = MaterialTheme.colorScheme.surface,
    header: String = stringResource(id = R.string.no_premium_header),
    buttonText: String = stringResource(id = R.string.no_premium_button_text)
) {
    // The clip comes before the background so the fill is cut to the rounded shape.
    Box(
        modifier = modifier.clip(telenorRoundedCornerShape).background(color),
        contentAlignment = Alignment.TopStart
    ) {
        // The same spacingL value sets both the inner padding and the gap between children.
        Column(
            modifier = Modifier.padding(dimensions.spacingL),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL),
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.subscription_welcome),
                contentDescription = null,
                modifier = Modifier.height(112.dp),
            )
            TextHeaderSmall(header)
            TelenorButton(buttonText, onClick = onClick)
        }
    }
}

@Composable
fun NoPremiumContainerPreview() {
    // The theme wrapper supplies the colors and dimensions that the defaults read.
    TelenorAppTheme {
        NoPremiumContainer({})
    }
}
