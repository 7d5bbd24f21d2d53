package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDropdownMenuWithTextKt {
  val lambda1: @Composable () -> Unit =
      @Composable {
        // Selecting or clicking an item and dismissing the menu do nothing.
        DropdownMenuWithText(
            menuItems = listOf("Option1", "Option2", "Option3"),
            onSelectedItemChanged = {},
            onMenuItemClicked = {},
            expanded = true,
            onDismiss = {})
      }
}
