package app.ui.composable.lookup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.composable.ListBottomSpacer

/**
 * The LazyItemScope receiver lets this be passed straight to a lazy list item. It adds the bottom
 * spacer.
 */
@Suppress("FunctionName", "EmptyFunctionBlock")
object ComposableSingletonsLookupHistoryList {
  /**
   * Lambda 1: spacer item at the bottom of the list.
   */
  @JvmField
  val lambda1: @Composable LazyItemScope.() -> Unit = { ListBottomSpacer() }
}
