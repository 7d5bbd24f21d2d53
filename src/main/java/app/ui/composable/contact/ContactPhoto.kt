/*
 * Shows a contact's photo cropped to a circle, or a placeholder built from the contact's title
 * when there is no bitmap. The remembered scaled flag links the parts: a tap sets it, the size
 * animation reads it to grow the photo to three times the placeholder size over 300 ms, and a
 * keyed effect clears it again.
 */
package app.ui.composable.contact

import android.graphics.Bitmap
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import app.ui.composable.PhotoPlaceholder
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

@Composable
fun ContactPhoto(
    entity: ContactViewEntity?,
    bitmap: Bitmap?,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
) {
    var scaled by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Enlarged photo shrinks back after a second
    LaunchedEffect(scaled) {
        // The effect reruns only when scaled changes, so the reset to false starts nothing new.
        if (scaled) {
            scope.launch {
                delay(1000)
                scaled = false
            }
        }
    }
    if (bitmap != null) {
        BoxWithConstraints(modifier) {
            val bounds = maxWidth
            // For example, with a 40dp placeholder and 100dp of width, the target is 120dp, which
            // the cap cuts to 100dp.
            val targetSize = dimensions.photoPlaceholderSize *
                if (scaled) 3f else 1f
            // Enlarged size never grows past the available width
            val size by animateDpAsState(
                targetValue = targetSize.coerceIn(
                    minimumValue = dimensions.photoPlaceholderSize,
                    maximumValue = bounds,
                ),
                animationSpec = tween(300),
            )
            // A tap while already enlarged leaves scaled at true, so the effect does not restart
            // and the one-second timer is not extended.
            Image(
                modifier = modifier
                    .clip(CircleShape)
                    .size(size)
                    .clickable { scaled = true },
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
        }
    } else {
        // A null entity passes a null title to the placeholder.
        PhotoPlaceholder(
            placeholderImageName = entity?.contactTitle,
            modifier = modifier,
        )
    }
}
