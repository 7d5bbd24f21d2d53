/*
 * Keeps one shared composable lambda that draws ProfileScreenLayout.
 */
package app.ui.composable.profile

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ProfileScreenKt` {
    @JvmField
    val lambda_1: @Composable () -> Unit =
        @Composable {
            // Fixed number string plus five empty callbacks.
            ProfileScreenLayout("4712345678", {}, {}, {}, {}, {})
        }
}
