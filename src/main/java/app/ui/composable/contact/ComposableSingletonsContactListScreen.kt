/*
 * Holds two composable lambdas for the contact list screen, each built once when the object is
 * first used and then reused wherever it is referenced. Each one is wrapped by
 * composableLambdaInstance with an integer key and cast to the (Composer, Int) -> Unit shape.
 */
package app.ui.composable.contact

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import no.telenor.sync.R

// Shared composable lambda instances for the contact list screen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ContactListScreenKt` {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-718680038, false, @Composable {
        // A null content description leaves the three-dots icon without a label for accessibility
        // services.
        Icon(painter = painterResource(id = R.drawable.three_dots), contentDescription = null)
    }) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(1326712287, false, @Composable {
        // The click handler is empty, so this button draws but does nothing when tapped.
        ContactListMoreButton(onClick = {  })
    }) as (Composer, Int) -> Unit
}
