/*
 * Keeps a composable lambda that renders NumberList with six fixed labels, running in order from
 * "Step one" to "Step six".
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsNumberListKt {
  val lambda1: @Composable () -> Unit =
      @Composable {
        NumberList(list = listOf("Step one", "Step two", "Step three", "Step four", "Step five", "Step six"))
      }
}
