/*
 * Holds a composable that renders MainPromoContainerLayout with two empty strings and a no-op
 * click handler.
 */
package app.ui.composable.main

import androidx.compose.runtime.Composable

object `ComposableSingletons$MainPromoContainerKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        MainPromoContainerLayout("", "", onClick = {})
    }
}
