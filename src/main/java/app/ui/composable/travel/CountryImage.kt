/*
 * Draws an optional bitmap cropped to fill a full-width box of fixed height, and adds two gradient
 * shadows that meet at the box's bottom edge. The inverted shadow sits inside the box over the
 * image's lower part, and the normal shadow is stacked below the box in the column.
 */
package app.ui.composable.travel

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

@Preview
@Composable
fun CountryImagePreview() = TelenorAppTheme {
}

/**
 * The modifier reaches only the inner box, not the column or the lower shadow. A null image leaves
 * the box at full height with only its shadow.
 */
@Composable
fun CountryImage(
    image: Bitmap?,
    modifier: Modifier = Modifier,
    imageHeight: Dp = dimensionResource(R.dimen.country_image_height)
) = Column {

    Box(modifier = modifier
        .fillMaxWidth()
        .height(imageHeight)) {

        // Place the image behind the shadow
        image?.let { image ->
            Image(
                image.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Drawn after the image, so it lies on top. Being inverted, it fades from transparent to
        // primaryVariant at the box's bottom.
        CountryImageShadow(Modifier.align(Alignment.BottomStart), inverted = true)
    }
    // Starts at primaryVariant and fades out, continuing the colour from the shadow above.
    CountryImageShadow(modifier = Modifier)
}
