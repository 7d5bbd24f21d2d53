/*
 * Shows a full-screen, swipeable wizard whose pages come from SubscriptionWizardViewModel's
 * subscriptionInfos list, one page per item. The subscription state observed from
 * SubscriptionViewModel decides which page set the wizard view model is asked to load. The state
 * string of each item picks the composable drawn on its page. Settled page changes are reported
 * back to the wizard view model. Back and the close icon both mark the info as dismissed. Pressing
 * next on the last page marks it as confirmed and calls onConfirm.
 */
package app.ui.composable.subscription

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.model.SubscriptionViewModel
import app.model.SubscriptionWizardViewModel
import kotlinx.coroutines.launch
import no.telenor.sync.R

/**
 * Log tag for every Log.i call in this screen.
 */
private const val TAG = "SubscriptionWizardScreen"

/**
 * Shows the wizard pages for the current subscription state.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
fun SubscriptionWizardScreen(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    subscriptionViewModel: SubscriptionViewModel,
    subscriptionWizardViewModel: SubscriptionWizardViewModel,
    modifier: Modifier = Modifier,
    closeIcon: Painter = painterResource(R.drawable.ic_close_white_24dp),
) {
    // Runs on every recomposition, so it logs each time either observed LiveData emits.
    Log.i(TAG, "Recomposing subscription wizard screen")
    // Back press follows the same sequence as the close icon: it updates both view models first
    // and calls the caller's onDismiss last, so the caller reacts only after the dismissal is
    // recorded.
    BackHandler {
        subscriptionWizardViewModel.onDismiss()
        subscriptionViewModel.setSubscriptionInfoDismissed()

        onDismiss()
    }

    // Stays null until the LiveData emits, and while it is null the pager pages draw nothing.
    val subscriptionInfos by subscriptionWizardViewModel.subscriptionInfos.observeAsState()
    // The page count lambda is read again whenever the list changes, so a list of three items
    // gives pages 0 to 2. A null list still yields one empty page.
    val pagerState = rememberPagerState(pageCount = { subscriptionInfos?.size ?: 1 })
    val coroutineScope = rememberCoroutineScope()

    // The LiveData is fetched again on every recomposition, and observeAsState subscribes to
    // whichever instance is returned.
    val subscriptionStateLiveData = subscriptionViewModel.getSubscriptionState()
    val subscriptionState by subscriptionStateLiveData.observeAsState()

    Log.i(TAG, "Observe subscription state: $subscriptionState")
    // Keyed on the state value, so the effect restarts only when the state changes. Each listed
    // state asks the wizard view model for its matching page data.
    LaunchedEffect(subscriptionState) {
        Log.i(TAG, "Running subscription state launched effect: $subscriptionState")
        // A null state or any unlisted state loads nothing and leaves the current list as it is.
        when (subscriptionState) {
            SubscriptionViewModel.SubscriptionState.PLAYSTORE_REQUIRED -> {
                // The price from SubscriptionViewModel is passed through so the purchase pages can
                // show it.
                subscriptionWizardViewModel.getBuyWithPlaystoreData(subscriptionViewModel.getSubscriptionPrice())
            }
            SubscriptionViewModel.SubscriptionState.TELENOR_REQUIRED -> {
                subscriptionWizardViewModel.getBuyWithSMSData(subscriptionViewModel.getSubscriptionPrice())
            }
            SubscriptionViewModel.SubscriptionState.SUBSCRIBED_FIRST_TIME -> {
                subscriptionWizardViewModel.getSuccessWizardData()
            }
            SubscriptionViewModel.SubscriptionState.SHOW_FAIL -> {
                subscriptionWizardViewModel.getFailedWizardData()
            }
            else -> {}
        }
    }

    // Keyed on the remembered pager state, so one collector runs for the life of the screen.
    // settledPage emits its starting page first, then only after a swipe or animation settles, so
    // pages passed through mid-scroll are not reported.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }.collect {
            subscriptionWizardViewModel.onPageChange(it)
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        // Tapping the close icon runs the same dismiss sequence as the back handler.
        Image(
            painter = closeIcon,
            contentDescription = null,
            modifier = modifier
                .padding(
                    top = dimensionResource(R.dimen.small_spacing),
                    start = dimensionResource(R.dimen.default_spacing)
                )
                .clickable {
                    subscriptionWizardViewModel.onDismiss()
                    subscriptionViewModel.setSubscriptionInfoDismissed()

                    onDismiss()
                })

        // weight(1f) gives the pager all the height left below the close icon. The page index
        // selects the matching item in the list.
        HorizontalPager(state = pagerState, modifier = modifier.weight(1f)) { page ->
            subscriptionInfos?.let { subscriptionInfos ->
                val subscriptionInfo = subscriptionInfos[page]
                // Items with a state string not listed here render an empty page.
                when (subscriptionInfo.state) {
                    "pre_activate_ps" -> {
                        // Next moves to the following page unless this is the last one. With three
                        // pages, page 2 fails 2 < 2, so it confirms and calls onConfirm instead of
                        // scrolling.
                        SubscriptionWizardInfo(onNextClick = {
                            if (page < pagerState.pageCount - 1) {
                                // animateScrollToPage suspends, so it must run in the
                                // composition-bound scope rather than directly in the click
                                // lambda.
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(page + 1)
                                }
                            } else {
                                subscriptionViewModel.setSubscriptionInfoConfirmed()
                                onConfirm()
                            }
                        },
                            price = subscriptionInfo.price ?: "",
                            title = R.string.caller_id_purchase_prompt_card_title_1b,
                            description = stringResource(
                                R.string.caller_id_purchase_prompt_card_title_3b,
                                subscriptionInfo.price ?: ""
                            )
                        )
                    }
                    "pre_activate_tn" -> {
                        SubscriptionWizardInfo(onNextClick = {
                            if (page < pagerState.pageCount - 1) {
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(page + 1)
                                }
                            } else {
                                subscriptionViewModel.setSubscriptionInfoConfirmed()
                                onConfirm()
                            }
                        }, price = subscriptionInfo.price ?: "")
                    }
                    "on_activate_fail" -> {
                        SubscriptionWizardResultFailed(onNextClick = {
                            if (page < pagerState.pageCount - 1) {
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(page + 1)
                                }
                            } else {
                                subscriptionViewModel.setSubscriptionInfoConfirmed()
                                onConfirm()
                            }
                        })
                    }
                    "post_activate" -> {
                        // This page's button text, image and body text all come from resource ids
                        // carried on the item.
                        SubscriptionWizardResultInstructions(
                            onNextClick = {
                                if (page < pagerState.pageCount - 1) {
                                    coroutineScope.launch {
                                        pagerState.animateScrollToPage(page + 1)
                                    }
                                } else {
                                    subscriptionViewModel.setSubscriptionInfoConfirmed()
                                    onConfirm()
                                }
                            },
                            nextButtonTextRes = subscriptionInfo.nextButtonTextRes,
                            imageRes = subscriptionInfo.imageRes,
                            textRes = subscriptionInfo.textRes
                        )
                    }
                    "on_activate_success" -> {
                        SubscriptionWizardResultSuccess(onNextClick = {
                            if (page < pagerState.pageCount - 1) {
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(page + 1)
                                }
                            } else {
                                subscriptionViewModel.setSubscriptionInfoConfirmed()
                                onConfirm()
                            }
                        })
                    }
                }
            }
        }
    }
}
