package app.ui.composable.lookup

// Loads the next page once the bottom of the list is reached.
class LoadMoreOnVisible(private val loadMore: () -> Unit) {
    /**
     * Each call with visible true triggers loadMore; false does nothing.
     */
    suspend operator fun invoke(visible: Boolean) {
        if (visible) loadMore()
    }
}
