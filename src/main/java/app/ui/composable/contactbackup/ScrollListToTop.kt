/*
 * Animates a lazy list back to its first item, without offset.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListToTop(state: LazyListState) {
    state.animateScrollToItem(0)
}
