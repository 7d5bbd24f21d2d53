/*
 * Keeps a composable lambda that renders HorizontalPagerIndicator with a count of five and a click
 * handler that does nothing.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsHorizontalPagerIndicatorKt {
  val lambda1: @Composable () -> Unit =
      @Composable { HorizontalPagerIndicator(count = 5, selectedIndex = 8, onPageIndicatorClick = {}) }
}
