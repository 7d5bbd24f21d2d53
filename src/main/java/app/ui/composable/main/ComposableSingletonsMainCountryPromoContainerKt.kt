/*
 * Holds a composable that renders MainCountryPromoContainer with an empty lambda as its only
 * argument.
 */
package app.ui.composable.main

import androidx.compose.runtime.Composable

object `ComposableSingletons$MainCountryPromoContainerKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        MainCountryPromoContainer({})
    }
}
