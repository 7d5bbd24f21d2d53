/*
 * Keeps one stored composable lambda that renders DrawBordersTest with no arguments.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDrawBordersTestKt {
  val lambda1: @Composable () -> Unit =
      @Composable { DrawBordersTest() }
}
