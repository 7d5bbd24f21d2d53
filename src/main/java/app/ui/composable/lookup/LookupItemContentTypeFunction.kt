/*
 * Adapts a per-Lookup content-type function into one that takes an index into items.
 */
package app.ui.composable.lookup

import app.callerid.Lookup

class LookupItemContentTypeFunction(
    private val contentType: (Lookup) -> Any,
    private val items: List<Lookup>
): (Int) -> Any {
    override fun invoke(index: Int) = contentType(items[index])
}
