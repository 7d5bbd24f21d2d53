package app.ui.composable.lookup

/**
 * Default content type: no type for any item.
 */
object ItemNullContentTypeTwo : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same, untyped content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
