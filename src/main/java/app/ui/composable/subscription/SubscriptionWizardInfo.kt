/*
 * Renders a subscription upsell screen: a title, a subtitle, then a card listing base and premium
 * features with a next button under it that calls onNext. SubscriptionWizardInfo builds the
 * scrolling outer layout and hands its feature data to SubscriptionWizardInfoList. That list fills
 * a lazy column with headers from SubscriptionWizardInfoListHeader and check-marked rows from
 * SubscriptionWizardInfoListItem. The price string reaches the list unchanged and is stripped to
 * digits and separators only when it is formatted into the second header. Every text has a string
 * resource default, so a caller such as the preview can supply only onNext.
 */
package app.ui.composable.subscription

import android.util.Log
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.composable.TelenorCardButton
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG = "SubscriptionWizardInfo"

/**
 * Default lists and premiumHeader are resolved with stringResource when the function is called, so
 * they follow the current locale. baseHeader stays a resource id and is resolved inside the list
 * instead.
 */
@Composable
fun SubscriptionWizardInfo(
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
    price: String = "",
    @StringRes baseHeader: Int = R.string.caller_id_purchase_prompt_card_title_1a,
    baseFeatures: List<String> = listOf(stringResource(R.string.caller_id_purchase_prompt_card_text_1)),
    premiumHeader: String = stringResource(R.string.caller_id_purchase_prompt_card_title_3a),
    premiumFeatures: List<String> = listOf(
        stringResource(R.string.caller_id_purchase_prompt_card_text_3),
        stringResource(R.string.caller_id_purchase_prompt_card_text_4),
        stringResource(R.string.caller_id_purchase_prompt_card_text_6),
    )
) {
    // Runs on every recomposition of this function, not only when the screen is first shown.
    Log.i(TAG, "Recomposing subscription wizard info")
    Column(modifier = modifier.fillMaxSize()) {
        // This column scrolls vertically and holds a LazyColumn further down, which is why the
        // list caps its own height.
        Column(
            modifier = modifier
                .padding(horizontal = dimensionResource(id = R.dimen.default_spacing))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.large_spacing)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.caller_id_purchase_prompt_title),
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.h3.copy(
                    fontSize = 28.sp
                )
            )
            Text(
                text = stringResource(id = R.string.caller_id_purchase_prompt_text),
                modifier = modifier.padding(horizontal = dimensionResource(id = R.dimen.default_spacing)),
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.subtitle1
            )

            // The surface's top corners are rounded and its bottom corners square, so its straight
            // bottom edge sits directly above the button that follows in this column.
            Column {
                Surface(
                    shape = RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                ) {
                    SubscriptionWizardInfoList(
                        price = price,
                        baseHeader = baseHeader,
                        baseFeatures = baseFeatures,
                        premiumHeader = premiumHeader,
                        premiumFeatures = premiumFeatures
                    )
                }

                TelenorCardButton(
                    text = stringResource(id = R.string.caller_id_wizard_try_free_button_next),
                    onClick = onNext
                )
            }

        }
    }


}

@Composable
fun SubscriptionWizardInfoList(
    price: String,
    @StringRes baseHeader: Int,
    baseFeatures: List<String>,
    premiumHeader: String,
    premiumFeatures: List<String>,
    modifier: Modifier = Modifier
) {
    // A LazyColumn measured inside a verticalScroll parent gets an unbounded max height, which
    // Compose rejects, so heightIn(max = 2000.dp) gives it a finite bound.
    LazyColumn(
        modifier = modifier
            .padding(
                horizontal = dimensionResource(id = R.dimen.large_spacing),
                vertical = dimensionResource(id = R.dimen.default_spacing)
            )
            .heightIn(max = 2000.dp),
        state = rememberLazyListState(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smaller_spacing))
    ) {
        // Items are emitted in this order: base header, base rows, price header, premium rows, and
        // premiumHeader last, after the premium features it heads in the defaults.
        item {
            SubscriptionWizardInfoListHeader(
                text = stringResource(id = baseHeader)
            )
        }
        // Rows have no keys, so they are tracked by position. Duplicate feature strings each get
        // their own row.
        items(baseFeatures) { feature ->
            SubscriptionWizardInfoListItem(
                feature = feature,
                imageResId = R.drawable.ic_purchase_standard_check,
            )
        }

        item {
            // The cleaned price fills the resource's format argument. For example, "kr 99,00/mnd"
            // loses the letters, spaces and slash and becomes "99,00", and "$4.99" becomes "4.99".
            SubscriptionWizardInfoListHeader(
                text = stringResource(
                    id = R.string.caller_id_purchase_prompt_card_title_2,
                    // Keep only digits and decimal separators of the price
                    price.replace("[^\\d.,]".toRegex(), "")
                )
            )
        }
        items(premiumFeatures) { feature ->
            SubscriptionWizardInfoListItem(
                feature = feature,
                imageResId = R.drawable.ic_purchase_premium_check,
            )
        }

        item {
            SubscriptionWizardInfoListHeader(text = premiumHeader)
        }
    }
}

/**
 * Header text is indented by a large_spacing spacer plus the row's small_spacing gap, and padded
 * vertically by smaller_spacing.
 */
@Composable
fun SubscriptionWizardInfoListHeader(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.h5
) {
    Row(
        modifier = modifier
            .padding(vertical = dimensionResource(id = R.dimen.smaller_spacing)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = modifier.width(dimensionResource(id = R.dimen.large_spacing)))
        Text(text = text, style = textStyle)
    }
}

/**
 * Draws an icon and then the feature text, centred vertically. The image has a null
 * contentDescription, so accessibility services skip it and read only the text.
 */
@Composable
fun SubscriptionWizardInfoListItem(
    feature: String,
    imageResId: Int,
    textStyle: TextStyle = MaterialTheme.typography.subtitle2,
    textColor: Color = MaterialTheme.colors.onSecondary
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(imageResId), contentDescription = null)
        Text(
            text = feature,
            color = textColor,
            style = textStyle
        )
    }
}

/**
 * Wrapping the preview in the app theme makes the MaterialTheme colors and typography used by the
 * default parameters resolve to the app's values instead of the library defaults.
 */
@Preview
@Composable
fun SubscriptionWizardInfoPreview() {
    TelenorAppTheme {
        SubscriptionWizardInfo(onNext = {})
    }
}
