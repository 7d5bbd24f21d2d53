/*
 * Keeps a composable lambda that renders PhotoPlaceholder for a display name made of two words.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPhotoPlaceholderKt1 {
  val lambda1: @Composable () -> Unit =
      @Composable { PhotoPlaceholder(displayName = "Jane Doe") }
}
