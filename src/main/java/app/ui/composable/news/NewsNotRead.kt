/*
 * Draws a small filled dot in primaryTelenor, using localColors unless colors is passed.
 */
package app.ui.composable.news

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import app.ui.theme.Colors
import app.ui.theme.localColors

@Composable
fun NewsNotRead(
  modifier: Modifier = Modifier,
  colors: Colors = localColors.current,
) {
  // Clipping before background keeps the fill inside the circle; without it the background would
  // paint a square.
  Box(
    modifier =
      modifier
        .clip(CircleShape)
        .background(colors.primaryTelenor)
        .size(8.dp),
  )
}
