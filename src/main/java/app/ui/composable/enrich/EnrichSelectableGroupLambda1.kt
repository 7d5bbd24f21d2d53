/*
 * Shows a Name group with two fixed entries; selecting one does nothing.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable

internal val EnrichSelectableGroupLambda1: @Composable () -> Unit = {
  EnrichSelectableGroup(
      header = "Name",
      fields = listOf("Jane Smith", "Other name"),
      { _ ->
      }
  )
}
