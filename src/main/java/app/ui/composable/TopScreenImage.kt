package app.ui.composable

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import app.R
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme

/**
 * Fraction of the window's container height used for the image, e.g. 0.4 of 800dp gives 320dp.
 */
private const val AVAILABLE_HEIGHT_PERCENTAGE = 0.4f

/**
 * A composable that displays an image at the top of a screen with an overlaying gradient.
 *
 * @param imageRes The drawable resource for the image to display.
 * @param title An optional text to display at the bottom start of the image.
 */
@Composable
fun TopScreenImage(@DrawableRes imageRes: Int, title: String? = null) =
    TopScreenImageLayout(title) { modifier ->
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    }

/**
 * A composable that displays a bitmap at the top of a screen with an overlaying gradient.
 *
 * @param bitmap The bitmap to display.
 * @param title An optional text to display at the bottom start of the image.
 */
@Composable
fun TopScreenImage(bitmap: Bitmap? = null, title: String? = null) =
    TopScreenImageLayout(title) { modifier ->
        if (bitmap != null) {
            // A null bitmap draws no image, but the gradient and title are still laid out at full
            // height.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Crop
            )
        }
    }

@Composable
internal fun TopScreenImageLayout(
    title: String?,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    gradientColor: Color = colors.neutralsBlack,
    brush: Brush = Brush.verticalGradient(
        listOf(
            gradientColor.copy(alpha = 0.0f),
            gradientColor.copy(alpha = 0.0f),
            gradientColor.copy(alpha = 0.75f)
        )
    ),
    content: @Composable (modifier: Modifier) -> Unit
) {
    // Image height is a share of the window's container height
    val imageSizeModifier = modifier.fillMaxWidth().height(
        with(LocalDensity.current) { 
            // containerSize is in pixels, so it is converted to dp before scaling, e.g. 2000px at
            // density 2.5 is 800dp.
            LocalWindowInfo.current.containerSize.height.toDp() }.times(AVAILABLE_HEIGHT_PERCENTAGE)
    )

    Box(
        modifier = imageSizeModifier,
        contentAlignment = Alignment.TopStart,
    ) {

        // The image fills the box, whose size comes only from imageSizeModifier and not from the
        // image.
        content(modifier.matchParentSize())

        // Drawn after the content so the gradient overlays the image; swapping the order would
        // hide it.
        Box(modifier = modifier.matchParentSize().background(brush))

        title?.let {
            // Placed last so the white text sits above the darkest part of the gradient.
            TextHeaderMedium(
                text = it,
                modifier = modifier
                    .align(Alignment.BottomStart)
                    .padding(dimensions.spacingM),
                color = colors.neutralsWhite,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@PreviewLightDark
@Composable
fun TopScreenImageResourcePreview() = TelenorAppTheme {
    TopScreenImage(R.drawable.img_top_screen_1, "Top of the screen\nwith long title")
}

@PreviewLightDark
@Composable
fun TopScreenImageBitmapPreview() = TelenorAppTheme {
    TopScreenImage(
        BitmapFactory.decodeResource(LocalResources.current, R.drawable.img_top_screen_2),
        "Top of the screen\nwith long title"
    )
}

@PreviewLightDark
@Composable
fun TopScreenNoImagePreview() = TelenorAppTheme {
    TopScreenImage(null, "Top of the screen\nwith long title only")
}
