/*
 * Shows one selectable entry whose value differs from its title, with empty callbacks.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable

internal val EnrichSelectableGroupLambda3: @Composable () -> Unit = {
  EnrichSelectable(
      title = "Jane Smith",
      value = "Svenne Banan",
      {
      },
      {
      }
  )
}
