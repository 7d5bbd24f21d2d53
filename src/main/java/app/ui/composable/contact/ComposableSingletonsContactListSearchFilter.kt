/*
 * Holds two reusable composable lambdas that draw the search filter with fixed input: one with a
 * non-empty query and one with an empty query, so both states of the field are covered.
 */
package app.ui.composable.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the contact list search filter.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ContactListSearchFilterKt` {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(1745247424, false, @Composable {
        // The change and clear callbacks do nothing, so typing or clearing never updates the
        // query.
        ContactListSearchFilter(query = "A search query", onValueChange = {  }, onClear = {  })
    }) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(1962397665, false, @Composable {
        ContactListSearchFilter(query = "", onValueChange = {  }, onClear = {  })
    }) as (Composer, Int) -> Unit
}
