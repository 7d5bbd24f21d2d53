/*
 * Stores two previews of LookupSearchFilter, both active with empty callbacks. They differ only in
 * the query, so the filter can be seen with typed text and with none.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
object ComposableSingletonsLookupSearchFilter {
  /**
   * Lambda 1: with a query.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupSearchFilter(
      query = "A search query",
      onQueryChange = {},
      onSearch = {},
      onClear = {},
      onCancel = {},
      active = true
    )
  }

  /**
   * Lambda 2: empty.
   */
  @JvmField
  val lambda2: @Composable () -> Unit = {
    LookupSearchFilter(
      query = "",
      onQueryChange = {},
      onSearch = {},
      onClear = {},
      onCancel = {},
      active = true
    )
  }
}
