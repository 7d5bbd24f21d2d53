package app.ui.composable.enrich

import androidx.compose.runtime.Composable

/**
 * Switch with onNewValue true. Toggling it does nothing.
 */
internal val EnrichSwitchableGroupLambda2: @Composable () -> Unit = {
  EnrichSwitchable(
      name = "Eksempelveien 38, 0661, Oslo",
      onNewValue = true,
      { shouldEnable ->
      }
  )
}
