/*
 * Holds a composable that renders SeHvemPromoScreen, calling it with no arguments.
 */
package app.ui.composable.main

import androidx.compose.runtime.Composable

object `ComposableSingletons$SeHvemPromoScreenKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        SeHvemPromoScreen()
    }
}
