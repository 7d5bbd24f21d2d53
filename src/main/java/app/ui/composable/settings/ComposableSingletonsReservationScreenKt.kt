/*
 * Holds one composable lambda rendering ReservationScreenLayout with null and an empty callback.
 */
package app.ui.composable.settings

import androidx.compose.runtime.Composable

object `ComposableSingletons$ReservationScreenKt` {
    internal val lambda_1: @Composable () -> Unit = { ReservationScreenLayout(null, {}) }
}
