/*
 * Drives the subscription flow from the view model's state and draws nothing of its own but an
 * empty box. It collects the state flow and, for each new value, runs one step chosen by that
 * value: start a subscription check, start one of two purchase calls, or hand control to the
 * caller's onSubscriptionInfo or onDone callback. Each new state the view model emits reruns the
 * effect, so the flow moves one step per state change.
 */
package app.ui.composable.subscription

import android.app.Activity
import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import app.model.SubscriptionViewModel

import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("SubscriptionScreen")

@Composable
fun SubscriptionScreen(
    onDone: () -> Unit,
    onSubscriptionInfo: () -> Unit,
    modifier: Modifier = Modifier,
    subscriptionViewModel: SubscriptionViewModel,
    context: Context = LocalContext.current,
) {
    // Reading the State's value inside composition subscribes this screen to it, so each emission
    // recomposes the screen and hands a new key to the effect below.
    val subscriptionState = subscriptionViewModel.subscriptionState.collectAsState()

    // Keyed on the state value: a change cancels any running effect and launches a new one, while
    // recomposing with the same value does not rerun it.
    LaunchedEffect(subscriptionState.value) {
        logger.info("Running launched effect subscription state: ${subscriptionState.value}")
        when (subscriptionState.value) {
            // The view model is asked to check the subscription only while the state is UNKNOWN.
            SubscriptionViewModel.SubscriptionState.UNKNOWN -> {
                subscriptionViewModel.checkSubscription(context)
            }

            SubscriptionViewModel.SubscriptionState.SUBSCRIBED_FIRST_TIME -> {
                onSubscriptionInfo()
            }

            SubscriptionViewModel.SubscriptionState.SHOW_FAIL -> {
                onSubscriptionInfo()
            }

            SubscriptionViewModel.SubscriptionState.PLAYSTORE_READY -> {
                // The purchase call needs an Activity, so the context must be one here, and
                // subscriptionID must be set before this state is reached, or the non-null
                // assertion throws.
                val activity = context as Activity
                subscriptionViewModel.buyPlaystoreSubscription(activity, context, subscriptionViewModel.subscriptionID!!)
            }

            SubscriptionViewModel.SubscriptionState.TELENOR_READY -> {
                // This purchase path takes only the context, without an Activity or ID.
                subscriptionViewModel.buyTelenorSubscription(context)
            }

            SubscriptionViewModel.SubscriptionState.PLAYSTORE_REQUIRED -> {
                onSubscriptionInfo()
            }

            SubscriptionViewModel.SubscriptionState.TELENOR_REQUIRED -> {
                onSubscriptionInfo()
            }

            SubscriptionViewModel.SubscriptionState.DECLINED -> {
                // Declined and all three subscribed states end the flow the same way, through
                // onDone.
                onDone()
            }

            SubscriptionViewModel.SubscriptionState.SUBSCRIBED -> {
                onDone()
            }

            SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_REQUIRED -> {
                onDone()
            }

            SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_DECLINED -> {
                onDone()
            }
        }
    }

    // Fills the screen with the theme background, so nothing else shows while the flow is running.
    Box(
        modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    )
}
