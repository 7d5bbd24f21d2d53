/*
 * Animates a lazy list back to its first item with zero offset.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListToTopAgain(state: LazyListState) {
    state.animateScrollToItem(0)
}
