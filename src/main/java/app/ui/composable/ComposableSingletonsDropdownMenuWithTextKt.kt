package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDropdownMenuWithTextKt {
  val lambda1: @Composable () -> Unit =
      @Composable {
        // optionToText and leadingIcon are empty lambdas, and selecting an option does nothing.
        DropdownMenuWithText(
            options = listOf("Option1", "Option2", "Option3"),
            optionToText = {},
            leadingIcon = {},
            enabled = true,
            onOptionSelected = {})
      }
}
