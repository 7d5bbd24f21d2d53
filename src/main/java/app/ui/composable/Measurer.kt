/*
 * Lays out text in the given style and converts its pixel width or height to Dp using the current
 * density. Both functions remember a TextMeasurer, so they must be called during composition.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer

@Composable
fun measureTextWidth(text: String, style: TextStyle) =
    rememberTextMeasurer()
        .measure(text, style)
        .size
        .width
        .run { with(LocalDensity.current) { toDp() } }

@Composable
fun measureTextHeight(text: String, style: TextStyle) =
    rememberTextMeasurer()
        .measure(text, style)
        .size
        .height
        .run { with(LocalDensity.current) { toDp() } }
