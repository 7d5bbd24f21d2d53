/*
 * Renders a full-width strip of fixed height filled with a vertical gradient. By default it runs
 * from the theme's primaryVariant to the same colour fully transparent. Inverting reverses that
 * order, so the strip fades in toward its bottom.
 */
package app.ui.composable.travel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

@Preview
@Composable
fun CountryImageShadowPreview() = TelenorAppTheme {
    CountryImageShadow()
}

@Preview
@Composable
fun CountryImageShadowInvertedPreview() = TelenorAppTheme {
    CountryImageShadow(inverted = true)
}


/**
 * Later defaults are built from earlier parameters, so passing gradient directly makes inverted
 * and gradientColors unused. An infinite endY stretches the gradient to the bottom of the strip,
 * whatever its height.
 */
@Composable
fun CountryImageShadow(
    modifier: Modifier = Modifier,
    inverted: Boolean = false,
    height: Dp = dimensionResource(R.dimen.country_image_shadow_height),
    gradientColors: List<Color> = listOf(
        MaterialTheme.colors.primaryVariant,
        MaterialTheme.colors.primaryVariant.copy(alpha = 0f),
    ),
    gradient: Brush = Brush.verticalGradient(
        if (inverted) gradientColors.reversed() else gradientColors,
        startY = 0f,
        endY = Float.POSITIVE_INFINITY
    )
) = Box(
    modifier = modifier
        .fillMaxWidth()
        .height(height)
        .background(gradient)
)
