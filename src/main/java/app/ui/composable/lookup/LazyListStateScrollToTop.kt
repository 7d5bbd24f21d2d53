package app.ui.composable.lookup

import androidx.compose.foundation.lazy.LazyListState

/**
 * Jumps the list to its first item.
 */
suspend fun LazyListState.scrollToTop() = scrollToItem(index = 0)
