/*
 * Shows one selectable entry whose title equals its value, with empty callbacks.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable

internal val EnrichSelectableGroupLambda2: @Composable () -> Unit = {
  EnrichSelectable(
      title = "Jane Smith",
      value = "Jane Smith",
      {
      },
      {
      }
  )
}
