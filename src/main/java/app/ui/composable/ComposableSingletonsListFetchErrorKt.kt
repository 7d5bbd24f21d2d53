/*
 * Keeps a composable lambda that renders ListFetchError with a fetchList callback that does
 * nothing.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsListFetchErrorKt {
  val lambda1: @Composable () -> Unit =
      @Composable { ListFetchError(fetchList = {}) }
}
