/*
 * Holds three fixed composable lambdas that render the pre-activation layout with a sample price
 * of 49 kr and empty selection and dismiss callbacks. The price text comes from string resources,
 * which resolve against the current configuration. stringResource must run inside a composable, so
 * each lambda looks up its own text.
 */
@file:Suppress("ktlint")

package app.ui.composable.subscription

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import no.telenor.sync.R

internal object ComposableSingletonsSubscriptionInfoPreActivateKt {
    internal val lambda1 : @Composable() () -> Unit = @Composable {
        SubscriptionInfoPreActivateLayout(
            scrollState = ScrollState(0),
            purchasedThroughOperator = true,
            inAppCallInstruction = "https://provider.example",
            priceText = stringResource(id = R.string.subscription_wizard_pre_activate_premium_purchase_telenor),
            price = "49 kr",
            selectPaymentOption = {},
            onDismiss = {}
        )
    }

    internal val lambda2 : @Composable() () -> Unit = @Composable {
        // Passes 49 kr as a format argument to the resource string, while purchasedThroughOperator
        // stays true.
        SubscriptionInfoPreActivateLayout(
            scrollState = ScrollState(0),
            purchasedThroughOperator = true,
            inAppCallInstruction = "https://provider.example",
            priceText = stringResource(
                id = R.string.subscription_wizard_pre_activate_premium_purchase_playstore,
                "49 kr"
            ),
            price = "49 kr",
            selectPaymentOption = {},
            onDismiss = {}
        )
    }

    internal val lambda3 : @Composable() () -> Unit = @Composable {
        // Uses the same inputs as lambda1, including its no-argument price string, except that
        // purchasedThroughOperator is false.
        SubscriptionInfoPreActivateLayout(
            scrollState = ScrollState(0),
            purchasedThroughOperator = false,
            inAppCallInstruction = "https://provider.example",
            priceText = stringResource(id = R.string.subscription_wizard_pre_activate_premium_purchase_telenor),
            price = "49 kr",
            selectPaymentOption = {},
            onDismiss = {}
        )
    }
}
