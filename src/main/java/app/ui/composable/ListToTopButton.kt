/*
 * Draws a circular, card-coloured button holding an up-arrow image that fades in or out over one
 * second as visible changes. The button keeps its place in the layout even when fully transparent.
 * Clicks are ignored while visible is false, because the click lambda checks it and only then
 * calls onClick. The preview renders the button inside the app theme for each Boolean that
 * BooleanProvider supplies.
 */
package app.ui.composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

@Composable
fun ListToTopButton(
    visible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
) {
    // If visible flips mid-fade, the animation turns toward the new target from its current alpha.
    // At 0 the circle is still hit-testable, so the visible check in the click lambda is what
    // actually blocks taps.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(1000),
        label = "",
    )
    // Padding comes first, so the spacing lies outside the faded, shadowed and clickable circle.
    // This clickable is the one-argument extension in this package, which uses
    // LocalIndication.
    Surface(
        modifier = modifier
            .padding(dimensions.spacingL)
            .alpha(alpha)
            .shadow(
                elevation = dimensions.spacingXsS,
                shape = CircleShape,
            )
            .clickable { if (visible) onClick() },
        shape = CircleShape,
        color = colors.cardBackground,
    ) {
        // With a null contentDescription, accessibility services get no label for the arrow image.
        Image(
            painter = painterResource(R.drawable.arrow_up),
            contentDescription = null,
            modifier = Modifier
                .padding(dimensions.spacingSM),
        )
    }
}

@Composable
@Preview
fun ListToTopButtonPreview(
    @PreviewParameter(BooleanProvider::class) value: Boolean,
) {
    TelenorAppTheme {
        ListToTopButton(
            visible = value,
            onClick = {},
        )
    }
}
