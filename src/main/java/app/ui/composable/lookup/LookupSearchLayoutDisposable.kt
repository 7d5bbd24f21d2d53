/*
 * Provides a disposal hook that resets the lookup view model's error when its composition effect
 * leaves.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import app.model.LookupViewModel

class LookupSearchLayoutDisposable(
  private val lookupViewModel: LookupViewModel, private val errorState: State<Boolean>
) : DisposableEffectResult {
  /**
   * Clears any [lookupViewModel] error state when disposed.
   */
  override fun dispose() {
    // Skips the call when no error is set.
    if (errorState.value) lookupViewModel.clearError()
  }
}
