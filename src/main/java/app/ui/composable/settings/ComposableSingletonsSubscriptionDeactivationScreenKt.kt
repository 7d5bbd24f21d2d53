/*
 * Holds two composable lambdas that draw SubscriptionDeactivationScreenLayout with an empty string
 * and a no-op switch callback.
 */
package app.ui.composable.settings

import androidx.compose.runtime.Composable

object `ComposableSingletons$SubscriptionDeactivationScreenKt` {
    /**
     * The low data volume switch is shown here.
     */
    internal val lambda_1: @Composable () -> Unit = {
        SubscriptionDeactivationScreenLayout(
            showLowDataVolumeSwitch = true,
            "",
            onLowDataVolumeSwitchCheckedChange = {},
        )
    }
    /**
     * Identical inputs, but the switch is hidden.
     */
    internal val lambda_2: @Composable () -> Unit = {
        SubscriptionDeactivationScreenLayout(
            showLowDataVolumeSwitch = false,
            "",
            onLowDataVolumeSwitchCheckedChange = {},
        )
    }
}
