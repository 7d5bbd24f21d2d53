/*
 * Stores one composable lambda that draws LookupHistoryListEmptyMessage with its defaults, for
 * previewing the empty history state.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable

@Suppress("FunctionName", "EmptyFunctionBlock")
object ComposableSingletonsLookupHistoryListEmptyMessage {
  /**
   * Lambda 1: normal.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = { LookupHistoryListEmptyMessage() }
}
