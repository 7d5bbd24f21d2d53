/*
 * Lays out the zoomable scanned bitmap in a constrained box, with a pinch hint icon in the
 * bottom-end corner. The zoom range comes from the container and bitmap sizes. When the detected
 * boxes yield an outer rectangle, a starting scale and offset are chosen so the view opens on that
 * region. Taps are forwarded to the view model with the current step.
 */
package app.ui.composable.velsavia

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import app.model.VelsaViaEditViewModel
import app.velsavia.BoundingBox
import app.ui.theme.Dimensions

import no.telenor.sync.R

/**
 * Shows the scanned bitmap scaled to fill the container, initially zoomed in on the detected boxes.
 */
@Composable
internal fun BoxWithConstraintsScope.VelsaViaEditBoxContent(
    localDensity: Density,
    boxes: Map<Int, BoundingBox>,
    modifier: Modifier,
    dimens: Dimensions,
    resultBitmap: MutableState<Bitmap>,
    viewModel: VelsaViaEditViewModel,
    step: State<VelsaViaEditViewModel.Step?>
) {
    val containerWidth = with(localDensity) { maxWidth.toPx() }
    val containerHeight = with(localDensity) { maxHeight.toPx() }
    val contentWidth = resultBitmap.value.width.toFloat()
    val contentHeight = resultBitmap.value.height.toFloat()
    logger.info("containerWidth: $containerWidth, containerHeight: $containerHeight, contentWidth: $contentWidth, contentHeight: $contentHeight")
    val scaleX = containerWidth / contentWidth
    val scaleY = containerHeight / contentHeight
    logger.info("contentScaleX: $scaleX, contentScaleY: $scaleY")
    // Taking the larger factor makes the bitmap cover the container on both axes and crop the
    // other. For example, a 1080x1920 container and a 2000x3000 bitmap give 0.54 and 0.64, so
    // minScale is 0.64 and maxScale is 3.64.
    val minScale = scaleX.coerceAtLeast(scaleY)
    val maxScale = minScale + 3f
    logger.info("minScale: $minScale, maxScale: $maxScale")
    // Without an outer rectangle the image opens at minScale with no offset.
    var initialScale = minScale
    var initialOffset = Offset.Zero
    val box = getOuterRect(boxes.values)
    if (box != null) {
        logger.info("box left: ${box.left}, top: ${box.top}, right: ${box.right}, bottom: ${box.bottom}")
        // These factors would make the outer rectangle fill the container on each axis, and
        // getScale weighs them against the content factors and the zoom bounds.
        val boxScaleX = containerWidth / box.width()
        val boxScaleY = containerHeight / box.height()
        initialScale = getScale(scaleX, scaleY, boxScaleX, boxScaleY, minScale, maxScale)
        initialOffset = getOffset(contentWidth, contentHeight, box, initialScale)
    }
    ZoomableImage(
        resultBitmap.value,
        boxes,
        onTap = {
            viewModel.onTap(step.value!!, boxes.toMutableMap())
        },
        minScale,
        maxScale,
        initialScale,
        initialOffset
    )
    Image(
        painterResource(id = R.drawable.velsavia_ic_pinch),
        null,
        modifier = modifier
            .width(30.dp)
            .align(Alignment.BottomEnd)
            .padding(end = dimens.spacingS, bottom = dimens.spacingS)
    )
}
