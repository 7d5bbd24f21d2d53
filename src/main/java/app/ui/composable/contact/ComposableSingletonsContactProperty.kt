/*
 * Holds one reusable composable lambda that draws a single contact property row with a fixed label
 * and a phone-number value.
 */
package app.ui.composable.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instance for the contact property row.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ContactPropertyKt` {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-992729436, false, @Composable {
        ContactProperty(label = "Phone number", value = "+123456789")
    }) as (Composer, Int) -> Unit
}
