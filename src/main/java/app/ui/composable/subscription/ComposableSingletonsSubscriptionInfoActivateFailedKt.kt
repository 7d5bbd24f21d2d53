@file:Suppress("ktlint")

package app.ui.composable.subscription

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSubscriptionInfoActivateFailedKt {
    /**
     * Renders the failure screen scrolled to the top; its button does nothing.
     */
    internal val lambda1 : @Composable() () -> Unit = @Composable {
        SubscriptionInfoActivateFailed(
            scrollState = ScrollState(0),
            onNext = {}
        )
    }
}
