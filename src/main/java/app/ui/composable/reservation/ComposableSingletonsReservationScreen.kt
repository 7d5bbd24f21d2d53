/*
 * Holds one composable lambda instance that wraps ReservationOpenWebPage, created once so every
 * caller reuses the same object.
 */
package app.ui.composable.reservation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsReservationScreen {
    @Suppress("UNCHECKED_CAST")
    internal var lambda1: Function3<String, Composer, Int, Unit> =
        composableLambdaInstance(656038110, false, ReservationOpenWebPage) as Function3<String, Composer, Int, Unit>
}
