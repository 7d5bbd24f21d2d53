package app.ui.composable.enrich

import androidx.compose.runtime.Composable

/**
 * Switch checked. Toggling it does nothing.
 */
internal val EnrichSwitchableGroupLambda2: @Composable () -> Unit = {
  EnrichSwitchable(
      text = "Eksempelveien 38, 0661, Oslo",
      checked = true,
      { shouldEnable ->
      }
  )
}
