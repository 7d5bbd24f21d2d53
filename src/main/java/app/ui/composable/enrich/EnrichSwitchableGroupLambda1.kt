/*
 * Shows an Address group of four options whose isExisting flags alternate false, true, false,
 * true, so both kinds render; each option passes null as its second value, and optionSelected
 * ignores both the option and shouldBeSelected.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable
import app.model.EnrichViewModel

internal val EnrichSwitchableGroupLambda1: @Composable () -> Unit = {
  EnrichSwitchableGroup(
      title = "Address",
      options = listOf(EnrichViewModel.EnrichProperty("Eksempelveien 38, 0661, Oslo", null,
          isExisting = false
      ), EnrichViewModel.EnrichProperty("Eksempelveien 37, 0661, Oslo", null, isExisting = true), EnrichViewModel.EnrichProperty(
          "Eksempelveien 36, 0661, Oslo", null, isExisting = false
      ), EnrichViewModel.EnrichProperty("Eksempelveien 35, 0661, Oslo", null, isExisting = true)),
      optionSelected = { _, shouldBeSelected ->
      }
  )
}
