/*
 * Scrolls a lazy list to an item, animated or instantly, with a one-pixel offset.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListToItem(state: LazyListState, shouldAnimate: Boolean, index: Int) {
    if (shouldAnimate)
        state.animateScrollToItem(index, 1)
    else
        state.scrollToItem(index, 1)
}
