/*
 * Holds fixed composable lambdas that render the activation-success greeting and the checks screen
 * with sample inputs. Each lambda builds a new ScrollState at offset 0 and passes empty callbacks,
 * so taps change nothing.
 */
@file:Suppress("ktlint")

package app.ui.composable.subscription

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSubscriptionInfoActivateSuccessKt {
    /**
     * Shows the greeting alone; its only callback is a no-op.
     */
    internal val lambda1 : @Composable() () -> Unit = @Composable {
        SubscriptionInfoActivateSuccessGreeting(
            scrollState = ScrollState(0),
            showGreeting = {}
        )
    }

    internal val lambda2 : @Composable() () -> Unit = @Composable {
        // The four booleans are positional, so they bind to the first four parameters of
        // SubscriptionInfoActivateSuccessChecks in order; here only the second is true.
        SubscriptionInfoActivateSuccessChecks(
            false,
            true,
            false,
            false,
            scrollState = ScrollState(0),
            showBrands = {},
            showExtraProduct = {},
            showExchangeProduct = {}
        )
    }

    internal val lambda3 : @Composable() () -> Unit = @Composable {
        // Mirrors lambda2 with the first two flags swapped, so only the first is true.
        SubscriptionInfoActivateSuccessChecks(
            true,
            false,
            false,
            false,
            scrollState = ScrollState(0),
            showBrands = {},
            showExtraProduct = {},
            showExchangeProduct = {}
        )
    }

    internal val lambda4 : @Composable() () -> Unit = @Composable {
        // Keeps lambda2's first two flags and also turns on the last two, so three of the four are
        // set.
        SubscriptionInfoActivateSuccessChecks(
            false,
            true,
            true,
            true,
            scrollState = ScrollState(0),
            showBrands = {},
            showExtraProduct = {},
            showExchangeProduct = {}
        )
    }

    internal val lambda5 : @Composable() () -> Unit = @Composable {
        // Keeps lambda3's first two flags and also turns on the last two.
        SubscriptionInfoActivateSuccessChecks(
            true,
            false,
            true,
            true,
            scrollState = ScrollState(0),
            showBrands = {},
            showExtraProduct = {},
            showExchangeProduct = {}
        )
    }

    internal val lambda6 : @Composable() () -> Unit = @Composable {
        // The only variant where the first two flags are both true; the last two stay false.
        SubscriptionInfoActivateSuccessChecks(
            true,
            true,
            false,
            false,
            scrollState = ScrollState(0),
            showBrands = {},
            showExtraProduct = {},
            showExchangeProduct = {}
        )
    }
}
