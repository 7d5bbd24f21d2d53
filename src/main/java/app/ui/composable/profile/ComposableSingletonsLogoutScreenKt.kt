/*
 * Keeps one shared composable lambda that draws LogoutScreenLayout.
 */
package app.ui.composable.profile

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$LogoutScreenKt` {
    @JvmField
    val lambda_1: @Composable () -> Unit =
        @Composable {
            // Both callbacks are empty lambdas.
            LogoutScreenLayout({}, {})
        }
}
