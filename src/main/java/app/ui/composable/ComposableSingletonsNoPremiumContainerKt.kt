/*
 * Keeps a composable lambda that renders NoPremiumContainer with a click handler that does
 * nothing.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsNoPremiumContainerKt {
  val lambda1: @Composable () -> Unit =
      @Composable { NoPremiumContainer(onClick = {}) }
}
