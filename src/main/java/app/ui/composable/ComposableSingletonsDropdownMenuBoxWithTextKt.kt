/*
 * Keeps a composable lambda that shows DropdownMenuBoxWithText with three fixed options and a
 * selection callback that ignores every change.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDropdownMenuBoxWithTextKt {
  val lambda1: @Composable () -> Unit =
      @Composable {
        DropdownMenuBoxWithText(
            menuItems = listOf("Option1", "Option2", "Option3"), onSelectedItemChanged = {})
      }
}
