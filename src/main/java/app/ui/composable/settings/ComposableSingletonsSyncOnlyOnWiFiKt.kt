/*
 * Holds one composable lambda that calls SyncOnlyOnWiFi without arguments.
 */
package app.ui.composable.settings

import androidx.compose.runtime.Composable

object `ComposableSingletons$SyncOnlyOnWiFiKt` {
    internal val lambda_1: @Composable () -> Unit = {
        SyncOnlyOnWiFi()
    }
}
