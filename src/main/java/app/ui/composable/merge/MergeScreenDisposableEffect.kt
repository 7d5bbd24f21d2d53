/*
 * On disposal, always dismisses the error, but resets the merge state only when it is not RUNNING,
 * so a running merge is kept.
 */
package app.ui.composable.merge

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import app.model.MergeViewModel

class MergeScreenDisposableEffect(
  private val mergeViewModel: MergeViewModel,
  private val mergeState: State<MergeViewModel.MergeState>,
) : DisposableEffectResult {
  override fun dispose() {
    mergeViewModel.errorDismissed()
    if (mergeState.value != MergeViewModel.MergeState.RUNNING) {
      mergeViewModel.resetMergeState()
    }
  }
}
