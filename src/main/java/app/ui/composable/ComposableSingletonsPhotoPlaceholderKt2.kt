/*
 * Keeps a composable lambda that renders PhotoPlaceholder for a display name made only of digits.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPhotoPlaceholderKt2 {
  val lambda1: @Composable () -> Unit =
      @Composable { PhotoPlaceholder(displayName = "4712345678") }
}
