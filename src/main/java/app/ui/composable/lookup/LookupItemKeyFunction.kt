/*
 * Turns a per-Lookup key function into one that takes an index into items.
 */
package app.ui.composable.lookup

import app.callerid.Lookup

class LookupItemKeyFunction(
    private val key: (Lookup) -> Any,
    private val items: List<Lookup>
): (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
