/*
 * Renders EnrichDialogNotActivated with an empty callback, so its action does nothing.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable

internal val EnrichDialogNotActivatedLambda1: @Composable () -> Unit = {
  EnrichDialogNotActivated({
  })
}
