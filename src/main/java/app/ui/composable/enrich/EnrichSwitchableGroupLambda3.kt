/*
 * Shows one switch given an address as name and false as onNewValue; the callback ignores
 * shouldEnable.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable

internal val EnrichSwitchableGroupLambda3: @Composable () -> Unit = {
  EnrichSwitchable(
      name = "Eksempelveien 38, 0661, Oslo",
      onNewValue = false,
      { shouldEnable ->
      }
  )
}
