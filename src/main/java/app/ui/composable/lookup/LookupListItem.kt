/*
 * Renders one caller lookup result as a clickable card: a text block with a topline, optional
 * details and a phone number, an optional overflow menu, and a row of call, message, navigation
 * and save-contact icons. LookupListItem reads display text and enable flags from the LookupModel
 * and passes the Lookup back through its callbacks. ActionMenu and ActionImage each keep their own
 * remembered state. Each action icon first reports the click through its callback, then runs a
 * composable action on a later recomposition, driven by a state flag. Saving a contact uses an
 * activity-result launcher, so success is reported apart from the click.
 */
package app.ui.composable.lookup

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.callerid.Lookup
import app.entity.LookupModel
import app.entity.LookupReputationType
import app.ui.composable.DropdownMenuWithText
import app.ui.composable.MakeCall
import app.ui.composable.Navigate
import app.ui.composable.SendSms
import app.ui.composable.clickable
import app.ui.composable.getSaveContactIntent
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

/**
 * Text and enable flags come from lookupModel, while the call, message and save-contact actions
 * use the separate lookupName and lookupPhoneNumber arguments. Every callback receives the same
 * lookup instance, so callers can tell which list entry was acted on.
 */
@Composable
fun LookupListItem(
    lookup: Lookup,
    lookupModel: LookupModel,
    lookupName: String,
    lookupPhoneNumber: String,
    onItemClick: (Lookup) -> Unit,
    onCallClick: (Lookup) -> Unit,
    onSmsClick: (Lookup) -> Unit,
    onNavigationClick: (Lookup) -> Unit,
    onReportClick: (Lookup) -> Unit,
    onReportNeutralClick: (Lookup) -> Unit,
    onDeleteClick: (Lookup) -> Unit,
    onSaveContact: (Lookup) -> Unit,
    onSaveContactSuccess: (Lookup) -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    headerColor: Color = MaterialTheme.colorScheme.onSurface,
    textStyle: TextStyle = textStyles.textS,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    spamColor: Color = colors.warning500,
) {
    // The topline turns spamColor only for the plain SPAM and FRAUD types.
    val spamOrFraud = listOf(LookupReputationType.SPAM, LookupReputationType.FRAUD)
    // The details line turns spamColor only for the WARNING_ variants, so a warning type tints the
    // details and leaves the topline in headerColor.
    val spamOrFraudDetails = listOf(LookupReputationType.WARNING_SPAM, LookupReputationType.WARNING_FRAUD)

    // Only RESULT_OK reaches onSaveContactSuccess. A cancelled or failed save activity ends
    // silently, after onSaveContact has already fired on the click.
    val saveContactLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        when {
            it.resultCode == Activity.RESULT_OK -> {
                onSaveContactSuccess(lookup)
            }
        }
    }

    // A tap anywhere on the card outside the action icons and menu reports the lookup through
    // onItemClick.
    Surface(
        modifier = modifier.clickable { onItemClick(lookup) },
        shape = telenorRoundedCornerShape,
    ) {
        Column(
            modifier = modifier.padding(vertical = dimens.spacingM),
            verticalArrangement = Arrangement.spacedBy(dimens.spacingM),
            horizontalAlignment = Alignment.Start,
        ) {
            // Top alignment keeps the overflow button level with the topline, however many text
            // lines sit beside it.
            Row(verticalAlignment = Alignment.Top) {
                // The weight lets the text column take all width left over by the overflow button,
                // so long text ellipsizes instead of pushing the button out.
                Column(
                    modifier = modifier
                        .padding(horizontal = dimens.spacingM)
                        .weight(weight = 1f),
                    verticalArrangement = Arrangement.spacedBy(dimens.spacingXs),
                ) {
                    Text(
                        text = lookupModel.toplineText,
                        color = if (LookupReputationType.from(lookup.reputationType) in spamOrFraud) {
                            spamColor
                        } else {
                            headerColor
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyles.textSBold,
                    )

                    // An empty string counts as missing, the same as null, so no blank details
                    // line is drawn and the line is counted in the padding below.
                    val details = lookupModel.detailsText?.takeIf { it.isNotEmpty() }
                    if (details != null) {
                        Text(
                            text = details,
                            color = if (LookupReputationType.from(lookup.reputationType) in spamOrFraudDetails) {
                                spamColor
                            } else {
                                textColor
                            },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyle,
                        )
                    }

                    // As with details, an empty phone number is treated as absent.
                    val phoneNumber = lookupModel.phoneNumber?.takeIf { it.isNotEmpty() }
                    if (phoneNumber != null) {
                        Text(
                            text = phoneNumber,
                            color = textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyle,
                        )
                    }

                    // Adds one empty line per missing optional line, so the column always spans
                    // three lines and items keep one height. For example, details null and a phone
                    // number present gives 1 + 0 = 1 placeholder, and both missing gives 2.
                    val lineCount = (if (details == null) 1 else 0) + if (phoneNumber == null) 1 else 0
                    repeat(lineCount) {
                        Text(
                            text = "",
                            style = textStyle,
                        )
                    }
                }

                // The overflow menu is shown when any of its items is enabled.
                if(lookupModel.isOverflowDeleteEnabled || lookupModel.isOverflowReportEnabled || lookupModel.isOverflowReportNeutralEnabled) {
                    // Flags are passed in ActionMenu's parameter order: report, report-neutral,
                    // then delete.
                    ActionMenu(lookup, lookupModel.isOverflowReportEnabled, lookupModel.isOverflowReportNeutralEnabled, lookupModel.isOverflowDeleteEnabled, onReportClick, onReportNeutralClick, onDeleteClick)
                }

            }

            // Separates the information block from the action icon row.
            HorizontalDivider(thickness = 1.dp, color = colors.dividerMedium)

            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Call and message are enabled only when the model's phone number is non-empty,
                // even though the action itself dials lookupPhoneNumber.
                ActionImage(
                    drawableRes = R.drawable.lookup_call,
                    onClick = { onCallClick(lookup) },
                    withAction = { MakeCall(lookupPhoneNumber) },
                    enabled = !lookupModel.phoneNumber.isNullOrEmpty()
                )
                ActionImage(
                    drawableRes = R.drawable.lookup_message,
                    onClick = { onSmsClick(lookup) },
                    withAction = { SendSms(lookupPhoneNumber) },
                    enabled = !lookupModel.phoneNumber.isNullOrEmpty()
                )
                // Enabled from the model's address, but the action reads lookup.getAddress() and
                // does nothing if that returns null.
                ActionImage(
                    drawableRes = R.drawable.lookup_location,
                    onClick = { onNavigationClick(lookup) },
                    withAction = { lookup.getAddress()?.let { Navigate(it) } },
                    enabled = !lookupModel.address.isNullOrEmpty()
                )
                // No enabled argument is passed, so save-contact uses the default of true and
                // stays clickable even without a phone number or address.
                ActionImage(
                    drawableRes = R.drawable.lookup_save_contact,
                    onClick = { onSaveContact(lookup) },
                    withAction = {
                        saveContactLauncher.launch(getSaveContactIntent(lookupName, lookupPhoneNumber, lookup.email, lookup.getAddress()))
                    })
            }
        }
    }
}

/**
 * LookupListItem only calls this when at least one flag is true. With all three false, the menu
 * would hold no items.
 */
@Composable
fun ActionMenu(
    lookup: Lookup,
    reportEnabled: Boolean,
    reportNeutralEnabled: Boolean,
    deleteEnabled: Boolean,
    onReportClick: (Lookup) -> Unit,
    onReportNeutralClick: (Lookup) -> Unit,
    onDeleteClick: (Lookup) -> Unit,
    menuReportText: String = stringResource(R.string.lookup_list_item_menu_report),
    menuReportNeutralText: String = stringResource(R.string.lookup_list_item_menu_report_neutral),
    menuDeleteText: String = stringResource(R.string.lookup_list_item_menu_delete),
) {

    // Menu order is fixed as report, report-neutral, delete. Disabled entries are dropped, so they
    // are never shown.
    val items = listOfNotNull(
        if (reportEnabled) menuReportText else null,
        if (reportNeutralEnabled) menuReportNeutralText else null,
        if (deleteEnabled) menuDeleteText else null
    )
    // Open or closed state is remembered per item across recompositions. The button opens the menu
    // and onDismiss closes it.
    var isMenuExpanded by remember { mutableStateOf(false) }
    IconButton(onClick = { isMenuExpanded = true }) {
        Icon(painter = painterResource(R.drawable.ic_baseline_more_vert_24),
            contentDescription = null)
        items.let {
            DropdownMenuWithText(menuItems = it,
                onSelectedItemChanged = {

                },
                onMenuItemClicked = { menuItem ->
                    if (menuItem.contentEquals(menuReportText)) {
                        onReportClick(lookup)
                    } else if (menuItem.contentEquals(menuReportNeutralText)) {
                        onReportNeutralClick(lookup)
                    } else if (menuItem.contentEquals(menuDeleteText)) {
                        onDeleteClick(lookup)
                    }
                },
                expanded = isMenuExpanded,
                onDismiss = { isMenuExpanded = false })
        }
    }
}

/**
 * Shows a drawable as a tappable icon. When disabled it draws at the given alpha, 0.3 by default,
 * and ignores taps.
 */
@Composable
fun ActionImage(
    @DrawableRes drawableRes: Int,
    onClick: () -> Unit,
    withAction: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    alpha: Float = .3F,
) {
    // A click flags the composable action, which then runs once on the next recomposition
    var takeAction by remember { mutableStateOf(false) }

    // withAction is composable, since calls such as MakeCall and SendSms must run inside
    // composition. It cannot be invoked from the click lambda, so the flag carries the request
    // into the next composition.
    if (takeAction) {
        // Clearing the flag before calling withAction means any later recomposition skips this
        // block, so the action runs once per tap.
        takeAction = false
        withAction()
    }
    Image(
        painter = painterResource(drawableRes),
        contentDescription = null,
        modifier = modifier
            .alpha(if (enabled) 1f else alpha)
            .clickable(enabled = enabled) {
                // The flag is set before onClick runs, and the state write schedules the
                // recomposition that runs withAction after the callback.
                takeAction = true
                onClick()
            }
    )
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun LookupListItemNoSpamOrFraudPreview() {
    TelenorAppTheme {

    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun LookupListItemFraudPreview() {
    TelenorAppTheme {

    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun LookupListItemSpamPreview() {
    TelenorAppTheme {

    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun LookupListItemFraudWarningPreview() {
    TelenorAppTheme {

    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun LookupListItemSpamWarningPreview() {
    TelenorAppTheme {

    }
}
