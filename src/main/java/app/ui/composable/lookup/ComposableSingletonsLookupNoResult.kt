package app.ui.composable.lookup

import androidx.compose.runtime.Composable

/**
 * Single preview of the no-result state. It takes no arguments.
 */
@Suppress("FunctionName")
object ComposableSingletonsLookupNoResult {
  /**
   * Lambda 1: Normal.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = { LookupNoResult() }
}
