/*
 * Draws a country screen's top bar as one fixed-height box with three stacked layers. The bottom
 * layer is a shadow image, the middle is a two-part backdrop whose opacity can follow a scroll
 * offset, and the top is a row with a back button, a centred title and a clickable image. The
 * caller passes the scroll offset as a lambda, which is called while this function composes. Both
 * click callbacks are handed on to the row unchanged.
 */
package app.ui.composable.travel

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG = "CountryTitleBar"

@Composable
fun CountryTitleBar(
    title: String,
    onBackClick: () -> Unit,
    onTelenorImageClick: () -> Unit,
    modifier: Modifier = Modifier,
    setTransparencyByScrollState: Boolean = false,
    scrollValue: () -> Int = { 0 },
    backgroundColor: Color = MaterialTheme.colors.primaryVariant,
    gradientColors: List<Color>
    = listOf(MaterialTheme.colors.primaryVariant, MaterialTheme.colors.primaryVariant.copy(alpha = 0.0f)),
    gradient: Brush =  Brush.verticalGradient( colors = gradientColors, startY = 0f, endY = Float.POSITIVE_INFINITY),
    countryImageShadowHeight: Dp = dimensionResource(R.dimen.country_image_shadow_height),
    scrollMax: Dp = dimensionResource(R.dimen.country_image_height)
) {
    Log.i(TAG, "Recompose country title bar")

    // The alpha survives recomposition through remember and starts at 0. When
    // setTransparencyByScrollState is false it is never written, so the backdrop stays fully
    // transparent.
    val alpha = remember { mutableFloatStateOf(0f) }

    // Fade the background in as the content scrolls, up to scrollMax
    if (setTransparencyByScrollState) {
        // Only the numeric value of the Dp is used as the divisor. For example, with a scrollMax
        // of 200.dp, a scroll value of 50 gives 0.25, and a value of 400 gives 2, which is then
        // clamped to 1.
        val scrollFraction = scrollValue.invoke().toFloat() / scrollMax.value
        // Values above 1 are held at 1, so alpha only takes values from 0 to
        // 1.
        alpha.floatValue = scrollFraction.coerceAtMost(1f)
    }

    // Children of this Box are drawn in order, so the shadow sits at the bottom, the backdrop over
    // it, and the title bar on top.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(countryImageShadowHeight),
        contentAlignment = Alignment.TopStart
    ) {
        CountryImageShadow()

        // The alpha applies only to this backdrop column, so the shadow and the title bar stay
        // fully visible at every scroll position.
        Column(
            modifier = modifier
                .fillMaxSize()
                .alpha(alpha.floatValue),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both halves use weight 0.5, so each takes half the box height. This top half is the
            // solid colour.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .weight(0.5f)
                    .background(backgroundColor)
            )
            // With the default colours, this half fades from primaryVariant to fully transparent
            // toward the bottom edge, so the backdrop has no hard lower border.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .weight(0.5f)
                    .background(gradient)
            )
        }
        // Placed last so the bar is drawn above the backdrop and receives the clicks.
        TitleBar(title, onBackClick, onTelenorImageClick)
    }
}

@Composable
private fun TitleBar(
    title: String,
    onBackClick: () -> Unit,
    onTelenorImageClick: () -> Unit,
    modifier: Modifier = Modifier,
    titleBarHeight: Dp = 64.dp,
    backIcon: Painter = painterResource(id = R.drawable.ic_back),
    backIconPaddingStart: Dp = 4.dp,
    backIconSize: Dp = 24.dp,
    iconColor: Color = MaterialTheme.colors.onPrimary,
    telenorImage: Painter = painterResource(id = R.drawable.ic_telenor_white),
    telenorImageWidth: Dp = dimensionResource(id = R.dimen.telenor_icon_width),
    titleStyle: TextStyle = MaterialTheme.typography.body1.copy(fontSize = 18.sp),
    titleColor: Color = MaterialTheme.colors.onPrimary
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(titleBarHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClick, modifier = modifier.padding(start = backIconPaddingStart)) {
            Icon(
                painter = backIcon,
                contentDescription = null,
                modifier = modifier.size(backIconSize),
                tint = iconColor
            )
        }
        // With weight 1f, the title takes all the width left after the back button and the image.
        // The centring is therefore between those two items, not across the full row.
        Text(
            text = title,
            modifier = modifier.weight(1f),
            color = titleColor,
            textAlign = TextAlign.Center,
            style = titleStyle
        )
        // The single width value is used for both sides, so the image is square. It sits 20dp in
        // from the end and reacts to clicks within that square.
        Image(
            painter = telenorImage,
            contentDescription = null,
            modifier = modifier
                .padding(end = 20.dp)
                .size(telenorImageWidth)
                .clickable {
                    onTelenorImageClick.invoke()
                }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun CountryTitleBarPreview() {
    TelenorAppTheme {
        // setTransparencyByScrollState keeps its default of false here, so the scroll value of 30
        // is never read and the preview shows no backdrop.
        CountryTitleBar(title = "INDIA", onBackClick = { }, onTelenorImageClick = {}, scrollValue = { 30 })
    }
}
