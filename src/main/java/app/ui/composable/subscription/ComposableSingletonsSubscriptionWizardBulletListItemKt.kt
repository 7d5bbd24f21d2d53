/*
 * Holds one composable lambda that renders a bullet list item with fixed sample text and no other
 * arguments.
 */
@file:Suppress("ktlint")

package app.ui.composable.subscription

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSubscriptionWizardBulletListItemKt {
    internal val lambda1 : @Composable() () -> Unit = @Composable {
        SubscriptionWizardBulletListItem(
            text = "Some subscription wizard feature text"
        )
    }
}
