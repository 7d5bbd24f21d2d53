/*
 * Shows one subscription wizard page, picked by the state string of the subscription info held in
 * SubscriptionInfoViewModel. Two effects drive it. When SubscriptionViewModel's subscription state
 * changes, the screen asks SubscriptionInfoViewModel to load matching info (a purchase offer, a
 * failure or a success). When a new info value is a pre-activate offer, the screen reports the
 * promo as shown. Confirming a page marks the info confirmed on SubscriptionViewModel before the
 * caller's onComplete runs. The smsPromo flag given to the promo callbacks is true for the SMS
 * offer and false for the store offer.
 */
package app.ui.composable.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.model.SubscriptionInfoViewModel
import app.model.SubscriptionViewModel
import app.model.UserViewModel
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions

import no.telenor.sync.R

import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("SubscriptionInfoScreen")

/**
 * Only the five view models and four callbacks must be passed; the other parameters default from
 * the current theme and resources. The default padding has no top inset: page spacing on both
 * sides and spacingM at the bottom.
 */
@Composable
fun SubscriptionInfoScreen(
    onComplete: () -> Unit,
    onPromoShown: (smsPromo: Boolean) -> Unit,
    onPromoContinue: (smsPromo: Boolean) -> Unit,
    onPromoActivate: (smsPromo: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    settingsViewModel: SettingsViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    userViewModel: UserViewModel,
    subscriptionInfoViewModel: SubscriptionInfoViewModel,
    remoteConfigViewModel: RemoteConfigViewModel,
    dimensions: Dimensions = LocalDimensions.current,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    title: String = stringResource(R.string.subscription_wizard_title),
    values: PaddingValues = PaddingValues(
        dimensions.spacingPageHorizontal,
        0.dp,
        dimensions.spacingPageHorizontal,
        dimensions.spacingM
    )
) {
    val scrollState = rememberScrollState()
    // Collected as Compose state so the offer pages recompose with the current terms link.
    val termsLinkFlow = remoteConfigViewModel.termsLink.collectAsState()
    // LiveData observed as nullable state; until a value is posted it is null and the body below
    // renders nothing.
    val subscriptionInfoData = subscriptionInfoViewModel.subscriptionInfo.observeAsState()
    logger.info("Observe subscription info: ${subscriptionInfoData.value?.state}")
    // Keyed on the info value itself, so the effect restarts only when the observed value changes
    // by equals.
    LaunchedEffect(subscriptionInfoData.value) {
        // If we are offered a premium promo, trigger a show promo event
        subscriptionInfoData.value?.let { subscriptionInfo ->
            when (subscriptionInfo.state) {
                "pre_activate_telenor" -> onPromoShown(true)
                "pre_activate_playstore" -> onPromoShown(false)
            }
        }
    }
    val subscriptionState =
        subscriptionViewModel.subscriptionState.collectAsState()
    // Keyed on the subscription state. A change to one of the four listed states triggers one load
    // on SubscriptionInfoViewModel, and its result comes back through subscriptionInfoData above;
    // any other state starts no load here.
    LaunchedEffect(subscriptionState.value) {
        logger.info("Running subscription state launched effect: ${subscriptionState.value}")
        when (subscriptionState.value) {
            // Both purchase loaders get the price read from SubscriptionViewModel at the moment
            // the effect runs.
            SubscriptionViewModel.SubscriptionState.PLAYSTORE_REQUIRED -> subscriptionInfoViewModel.getBuyWithPlaystoreData(
                subscriptionViewModel.subscriptionPrice
            )

            SubscriptionViewModel.SubscriptionState.TELENOR_REQUIRED -> subscriptionInfoViewModel.getBuyWithSMSData(
                subscriptionViewModel.subscriptionPrice
            )

            SubscriptionViewModel.SubscriptionState.SHOW_FAIL -> subscriptionInfoViewModel.getFailedInfoData()
            SubscriptionViewModel.SubscriptionState.SUBSCRIBED_FIRST_TIME -> subscriptionInfoViewModel.getSuccessInfoData()
            else -> {}
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        Box(
            modifier = Modifier.padding(values)
        ) {
            // Read once per recomposition so state and price come from the same value; a null or
            // unlisted state falls to the empty branch and leaves the padded box blank.
            val subscriptionInfo = subscriptionInfoData.value
            val price = subscriptionInfo?.price
            when (subscriptionInfo?.state) {
                "on_activate_fail" -> {
                    // The confirm call is made before control passes back to the caller through
                    // onComplete.
                    SubscriptionInfoActivateFailed(
                        scrollState = scrollState,
                        onNext = {
                            subscriptionViewModel.setSubscriptionInfoConfirmed()
                            onComplete.invoke()
                        })
                }

                "pre_activate_playstore" -> {
                    // The store offer formats the price into its billing text; a null price
                    // becomes an empty string in both the text and the price argument. onContinue
                    // only reports through onPromoContinue, while onActivate confirms, reports
                    // through onPromoActivate, then completes, in that order.
                    SubscriptionInfoPreActivate(
                        scrollState = scrollState,
                        termsLink = termsLinkFlow.value,
                        billingText = stringResource(
                            R.string.subscription_wizard_pre_activate_premium_purchase_playstore,
                            price ?: ""
                        ),
                        price = price ?: "",
                        onContinue = { onPromoContinue(false) },
                        onActivate = {
                            subscriptionViewModel.setSubscriptionInfoConfirmed()
                            onPromoActivate(false)
                            onComplete.invoke()
                        }
                    )
                }

                "pre_activate_telenor" -> {

                    // The SMS offer's billing text takes no format argument, so the price reaches
                    // this page only through the price parameter.
                    SubscriptionInfoPreActivate(
                        scrollState = scrollState,
                        termsLink = termsLinkFlow.value,
                        billingText = stringResource(
                            R.string.subscription_wizard_pre_activate_premium_purchase_telenor
                        ),
                        price = price ?: "",
                        onContinue = { onPromoContinue(true) },
                        onActivate = {
                            subscriptionViewModel.setSubscriptionInfoConfirmed()
                            onPromoActivate(true)
                            onComplete.invoke()
                        }
                    )
                }

                "on_activate_success" -> {
                    // Unlike the failure page, the success page also receives the settings,
                    // subscription and user view models, passed by position after onNext.
                    SubscriptionInfoActivateSuccess(
                        scrollState = scrollState,
                        onNext = {
                            subscriptionViewModel.setSubscriptionInfoConfirmed()
                            onComplete.invoke()
                        }, settingsViewModel, subscriptionViewModel, userViewModel
                    )
                }

                else -> {}
            }

        }
    }
}
