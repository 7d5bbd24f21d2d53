package app.ui.composable.lookup

/**
 * Maps an item index to the key of the item at that index.
 */
class ItemKeyFunction(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException. The key must be non-null.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
