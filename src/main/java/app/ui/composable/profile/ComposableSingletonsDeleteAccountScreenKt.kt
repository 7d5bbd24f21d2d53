/*
 * Keeps one shared composable lambda that draws DeleteAccountScreenLayout.
 */
package app.ui.composable.profile

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$DeleteAccountScreenKt` {
    @JvmField
    val lambda_1: @Composable () -> Unit =
        @Composable {
            // Both callbacks are empty lambdas.
            DeleteAccountScreenLayout({}, {})
        }
}
