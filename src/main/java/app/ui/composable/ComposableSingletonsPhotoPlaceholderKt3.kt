/*
 * Keeps a composable lambda that renders PhotoPlaceholder with a null display name.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPhotoPlaceholderKt3 {
  val lambda1: @Composable () -> Unit =
      @Composable { PhotoPlaceholder(displayName = null) }
}
