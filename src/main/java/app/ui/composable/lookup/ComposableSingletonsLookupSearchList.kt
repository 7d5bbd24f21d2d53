package app.ui.composable.lookup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.composable.ListBottomSpacer

/**
 * Passed as a lazy list item. It adds the bottom spacer.
 */
@Suppress("FunctionName")
object ComposableSingletonsLookupSearchList {
  /**
   * Lambda 1: spacer item at the bottom of the list.
   */
  @JvmField
  val lambda1: @Composable LazyItemScope.() -> Unit = { ListBottomSpacer() }
}
