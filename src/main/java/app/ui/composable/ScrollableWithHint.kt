/*
 * Wraps caller content in a vertically scrolling box. While that content is at its top and more
 * lies below, it overlays a gradient that fades the lower part of the viewport into the hint
 * color. Both scroll flags are read through derived state, so the overlay is added or removed only
 * when a flag changes.
 */
package app.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun ScrollableWithHint(
    modifier: Modifier = Modifier,
    hintColor: Color = MaterialTheme.colorScheme.background,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable (BoxWithConstraintsScope) -> Unit
) {
    val scrollState = rememberScrollState()
    // derivedStateOf causes recomposition only when a flag flips, not on every pixel of scrolling.
    val canScrollForward by remember { derivedStateOf { scrollState.canScrollForward } }
    val canScrollBackward by remember { derivedStateOf { scrollState.canScrollBackward } }
    BoxWithConstraints(
        modifier = modifier.padding(contentPadding)
    ) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            // The outer scope is passed, so maxHeight seen by content is the visible viewport
            // height rather than the unbounded height inside verticalScroll.
            content(this@BoxWithConstraints)
        }
        // Fade hint at the bottom while the content is at its top and can still scroll down
        if (canScrollForward && !canScrollBackward) {
            val density = LocalDensity.current
            // Spans the whole viewport and starts the gradient at 60% of its height. For example,
            // in a 500dp viewport it is transparent above 300dp and then blends toward hintColor
            // at the bottom.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(this@BoxWithConstraints.maxHeight)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                hintColor
                            ),
                            startY = with(density) { this@BoxWithConstraints.maxHeight.toPx() * 0.6f }
                        )
                    )
                    .align(Alignment.BottomStart)
            )
        }
    }
}
