/*
 * Shows a two-step screen before a premium purchase is activated. The first page shows the price,
 * a bullet list of features and billing text. The second is a withdrawal page whose activate
 * button stays disabled until the user ticks a checkbox. SubscriptionInfoPreActivate holds the
 * only state that picks the page: a remembered flag that starts true and turns false when the
 * continue button is pressed. It passes that flag to SubscriptionInfoPreActivateLayout, which
 * draws one of the two page composables, and both pages use the caller's ScrollState. The
 * withdrawal page owns the checkbox state and passes it down to the checkbox row, which links to
 * the terms URL.
 */
package app.ui.composable.subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.ui.composable.BooleanProvider
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

@Composable
fun SubscriptionInfoPreActivate(
    scrollState: ScrollState,
    termsLink: String,
    billingText: String,
    price: String,
    onContinue: () -> Unit,
    onActivate: () -> Unit
) {
    // Because the flag is held in remember, it survives recomposition but is reset if this
    // composable leaves the composition. Nothing here sets it back to true, so the first page does
    // not come back while this composable stays in place.
    var showMainInfo by remember { mutableStateOf(true) }

    // The wrapper calls the caller's onContinue before it flips the flag, so the caller hears
    // about the press while the first page is still showing. The switch to the withdrawal page
    // appears on the next recomposition.
    SubscriptionInfoPreActivateLayout(
        scrollState = scrollState,
        showMainInfo = showMainInfo,
        termsLink = termsLink,
        billingText = billingText,
        price = price,
        onContinue = {
            onContinue()
            showMainInfo = false
        },
        onActivate = onActivate
    )
}

/**
 * This composable keeps no state of its own, so which page appears depends only on showMainInfo,
 * and a caller or preview can set it directly.
 */
@Composable
fun SubscriptionInfoPreActivateLayout(
    scrollState: ScrollState,
    showMainInfo: Boolean,
    termsLink: String,
    billingText: String,
    price: String,
    onContinue: () -> Unit,
    onActivate: () -> Unit
) {
    // Both branches get the same ScrollState, so switching pages does not create a new scroll
    // state and the offset from the first page is kept.
    if (showMainInfo) {
        SubscriptionInfoPreActivateMainInfo(
            scrollState = scrollState,
            onContinue = onContinue,
            billingText = billingText,
            price = price
        )
    } else {
        SubscriptionInfoPreActivateWithdrawal(
            scrollState = scrollState,
            termsLink = termsLink,
            onActivate = onActivate
        )
    }
}

/**
 * The default arguments read composition locals and string resources at call time, so a caller
 * that passes one of them replaces only that piece. The default text puts price into its resource
 * string; for example, a price of "99" fills that string's placeholder.
 */
@Composable
fun SubscriptionInfoPreActivateMainInfo(
    scrollState: ScrollState,
    onContinue: () -> Unit,
    billingText: String,
    price: String,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
    title: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_title),
    text: String = stringResource(
        R.string.subscription_wizard_pre_activate_premium_purchase_text,
        price
    ),
    buttonText: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_button_text),
    features: List<String> = listOf(
        stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_feature_1),
        stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_feature_2),
        stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_feature_4),
    )
) {
    Column {
        // weight(1f) gives this column all the height the button below does not use.
        // verticalScroll lets its content scroll inside that space, so the button stays at the
        // bottom however long the text is.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    bottom = dimensions.spacingM
                )
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
        ) {
            TextHeaderMedium(
                title
            )

            // contentDescription is null, so accessibility services treat the image as decorative.
            // The same modifier parameter is applied here and to several other children as well as
            // the outer column, so whatever a caller passes in affects each of them.
            Image(
                painter = painterResource(id = R.drawable.subscription_welcome),
                contentDescription = null,
                modifier = modifier.align(alignment = Alignment.CenterHorizontally)
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingSM)
            ) {
                Text(
                    text = text,
                    color = color,
                    style = styles.textXs
                )

                Column(
                    modifier = modifier.padding(start = dimensions.spacingM),
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingXsS)
                ) {
                    // Draws one bullet per entry, in list order. An empty list leaves this padded
                    // column with no children.
                    features.forEach { feature ->
                        SubscriptionWizardBulletListItem(
                            feature = feature
                        )
                    }
                }

                // billingText may contain line breaks, as in the previews' "text1\n\ntext2", and
                // they show as separate paragraphs inside this one Text.
                Text(
                    text = billingText,
                    modifier = modifier.padding(
                        horizontal = dimensions.spacingL
                    ),
                    color = color,
                    style = styles.textXs
                )
            }
        }

        // onContinue here is the wrapped lambda from SubscriptionInfoPreActivate when called
        // through it, so one press both notifies the caller and switches to the withdrawal page.
        TelenorButton(
            text = buttonText,
            onClick = onContinue,
            modifier = modifier.fillMaxWidth()
        )
    }
}

@Composable
fun SubscriptionInfoPreActivateWithdrawal(
    scrollState: ScrollState,
    termsLink: String,
    onActivate: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
    title: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_title),
    subtitle: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_subtitle),
    text: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_text),
    buttonText: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_button_text)
) {
    // The checkbox state is held locally in remember, so it starts false each time this page
    // enters the composition.
    var checked by remember { mutableStateOf(false) }

    Column {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    bottom = dimensions.spacingM
                )
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
        ) {
            TextHeaderMedium(
                text = title
            )

            Image(
                painter = painterResource(id = R.drawable.subscription_welcome),
                contentDescription = null,
                modifier = modifier.align(alignment = Alignment.CenterHorizontally)
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingSM)
                ) {
                    Text(
                        text = subtitle,
                        color = color,
                        style = styles.textXsBold
                    )

                    Text(
                        text = text,
                        color = color,
                        style = styles.textXs
                    )
                }

                // The container only shows the checked value and reports changes. This lambda
                // stores each new value, which recomposes both the checkbox and the button below.
                SubscriptionInfoPreActivateWithdrawalCheckBoxContainer(
                    termsLink = termsLink,
                    color = color,
                    checked = checked,
                    onCheckedChange = {
                        checked = it
                    }
                )
            }
        }

        // enabled follows checked, so onActivate can only be triggered after the user has ticked
        // the box.
        TelenorButton(
            text = buttonText,
            onClick = onActivate,
            modifier = modifier.fillMaxWidth(),
            enabled = checked
        )
    }
}

/**
 * The Row draws a checkbox followed by one Text that holds the checkbox sentence and an underlined
 * link to termsLink. Whether the box is ticked is controlled entirely by the caller.
 */
@Composable
fun SubscriptionInfoPreActivateWithdrawalCheckBoxContainer(
    termsLink: String,
    color: Color,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    checkboxText: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_checkbox_text),
    linkText: String = stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_withdrawal_checkbox_text_link),
    style: SpanStyle = SpanStyle(
        textDecoration = TextDecoration.Underline
    )
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
        verticalAlignment = Alignment.Top
    ) {
        // Only the unchecked border colour is changed, to the theme's primary colour; every other
        // checkbox colour keeps its default.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(
                uncheckedColor = MaterialTheme.colorScheme.primary
            )
        )
        Text(
            text = buildAnnotatedString {
                // The trailing space separates the sentence from the link. For example, "A" and
                // "B" become "A B", with only "B" underlined and tappable.
                append("$checkboxText ")

                // LinkAnnotation.Url makes only the appended linkText tappable, and Compose opens
                // termsLink as a URL when it is tapped. The underline style applies only to this
                // span.
                withLink(
                    LinkAnnotation.Url(
                        url = termsLink,
                        styles = TextLinkStyles(
                            style = style
                        )
                    )
                ) {
                    append(linkText)
                }
            },
            color = color,
            style = styles.textXs
        )
    }
}

/**
 * Renders the first page on its own, with sample billing text containing a blank line and the
 * price "99".
 */
@Composable
fun SubscriptionWizardPreActivateMainInfoTelenorPreview() {
    TelenorAppTheme {
        SubscriptionInfoPreActivateMainInfo(
            scrollState = rememberScrollState(),
            onContinue = {},
            billingText = "text1\n\ntext2",
            price = "99"
        )
    }
}

/**
 * Same as the preview above, but passing buttonText to show the generic continue label in place of
 * the default button label.
 */
@Composable
fun SubscriptionWizardPreActivateMainInfoPlayStorePreview() {
    TelenorAppTheme {
        SubscriptionInfoPreActivateMainInfo(
            scrollState = rememberScrollState(),
            onContinue = {},
            billingText = "text1\n\ntext2",
            price = "99",
            buttonText = stringResource(id = R.string.generic_continue)
        )
    }
}

/**
 * Renders the withdrawal page on its own. Its checkbox starts unticked, so the preview shows the
 * button disabled.
 */
@Composable
fun SubscriptionWizardPreActivateWithdrawalPreview() {
    TelenorAppTheme {
        SubscriptionInfoPreActivateWithdrawal(
            scrollState = rememberScrollState(),
            termsLink = "",
            onActivate = {}
        )
    }
}

/**
 * Renders the checkbox row once for each value the provider supplies, with checked set to that
 * value. onCheckedChange does nothing, so tapping the box in the preview never changes it.
 */
@Composable
fun SubscriptionWizardPreActivateWithdrawalCheckBoxPreview(
    @PreviewParameter(provider = BooleanProvider::class) value: Boolean,
) {
    TelenorAppTheme {
        SubscriptionInfoPreActivateWithdrawalCheckBoxContainer(
            termsLink = "",
            color = MaterialTheme.colorScheme.onSurface,
            checked = value,
            onCheckedChange = {}
        )
    }
}
