package app.ui.composable.lookup

/**
 * Maps an item index to the content type of the item at that index.
 */
class ItemContentTypeFunction(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items. The resulting content type may be null.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
