/*
 * Draws one contact card for the lookup list: the contact title, its first address and first phone
 * number, a divider, and a row of call, message and location icons. Each icon is an ActionImage
 * that keeps its own menu and pending-value state. A tap uses the only value directly, or opens a
 * dropdown when there are several, and always runs the icon's click callback. A chosen value is
 * passed to withAction on the next composition and then cleared. Blank lines stand in for a
 * missing address or number.
 */
package app.ui.composable.lookup

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.composable.DropdownMenuWithText
import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * Tapping anywhere on the surface reports the whole contact through onContactItemClick. The three
 * action callbacks also receive the whole contact, not the value picked from an icon's menu. Each
 * icon is enabled only when its backing list has at least one entry.
 */
@Composable
fun LookupContactListItem(
    contact: ContactViewEntity,
    onContactItemClick: (ContactViewEntity) -> Unit,
    onCallClick: (ContactViewEntity) -> Unit,
    onSmsClick: (ContactViewEntity) -> Unit,
    onDirectionClick: (ContactViewEntity) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    headerColor: Color = MaterialTheme.colorScheme.onSurface,
    style: TextStyle = styles.textS,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    Surface(
        shape = telenorRoundedCornerShape,
        modifier = modifier.clickable { onContactItemClick(contact) },
    ) {
        Column(
            modifier = modifier.padding(vertical = dimensions.spacingM),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        ) {
            Column(
                modifier = modifier.padding(horizontal = dimensions.spacingM),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
            ) {
                Text(
                    text = contact.contactTitle,
                    color = headerColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = styles.textSBold,
                )
                // Counts how many of the two optional lines were skipped. For example, with no
                // address and no phone number it reaches 2, so two blank lines in the same style
                // are added below. The text block then keeps its line count.
                var missingLines = 0
                val contactAddress = contact.addresses.takeIf { it.isNotEmpty() }
                // The elvis branch runs only when takeIf returned null, that is, when the list is
                // empty. When the list has entries, let yields Unit from Text, which is not null,
                // so nothing is counted.
                contactAddress?.let {
                    Text(
                        text = it.first().replace("\n", ", "),
                        color = textColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = style,
                    )
                } ?: missingLines++

                val contactTelephoneNumber = contact.telephoneNumbers.takeIf { it.isNotEmpty() }
                contactTelephoneNumber?.let {
                    Text(
                        text = it.first(),
                        color = textColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = style,
                    )
                } ?: missingLines++

                // One empty line for each missing address or phone number
                repeat(missingLines) {
                    Text(text = "", style = style)
                }
            }
            HorizontalDivider(
                thickness = 1.dp,
                color = colors.dividerMedium,
            )
            // SpaceEvenly spreads the three icons across the full width below the divider.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceEvenly,
                modifier = modifier.fillMaxWidth(),
            ) {
                // The call and message icons both draw on the telephone numbers. The location icon
                // uses the addresses. A disabled icon is drawn faded and ignores taps.
                ActionImage(
                    iconRes = R.drawable.lookup_call,
                    values = contact.telephoneNumbers,
                    onClick = { onCallClick(contact) },
                    withAction = {},
                    enabled = contact.telephoneNumbers.isNotEmpty(),
                )

                ActionImage(
                    iconRes = R.drawable.lookup_message,
                    values = contact.telephoneNumbers,
                    onClick = { onSmsClick(contact) },
                    withAction = {},
                    enabled = contact.telephoneNumbers.isNotEmpty(),
                )

                ActionImage(
                    iconRes = R.drawable.lookup_location,
                    values = contact.addresses,
                    onClick = { onDirectionClick(contact) },
                    withAction = {},
                    enabled = contact.addresses.isNotEmpty(),
                )
            }
        }
    }
}

/**
 * Shows a tappable icon backed by a list of string values. With exactly one value a tap selects it
 * at once. Otherwise the tap opens a dropdown of the values, and picking an item selects it. The
 * selected value reaches withAction during the next composition. onClick fires on every enabled
 * tap, right after the branch and before any menu pick.
 */
@Composable
fun ActionImage(
    @DrawableRes iconRes: Int,
    values: List<String>,
    onClick: () -> Unit,
    withAction: @Composable (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    disabledAlpha: Float = 0.3f,
) {
    // showMenu drives the dropdown's expanded flag. actionValue holds a selection waiting to be
    // handed to withAction, with "" meaning none is pending.
    var showMenu by remember { mutableStateOf(false) }
    var actionValue by remember { mutableStateOf("") }
    // Runs during composition. After withAction receives the value, the state is reset, which
    // triggers one more recomposition where takeIf yields null. Each selection is therefore
    // delivered only once.
    actionValue.takeIf { it.isNotEmpty() }?.also {
        withAction(it)
        actionValue = ""
    }

    Column(
        modifier = modifier.clickable(enabled = enabled) {
            // For example, two phone numbers open a menu listing both, while a single number is
            // taken directly without a menu.
            if (values.size == 1) {
                actionValue = values.first()
            } else {
                showMenu = true
            }
            onClick()
        },
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = modifier.alpha(if (enabled) 1f else disabledAlpha),
        )

        // Clicking a menu item stores it as the pending value. Dismissing only closes the menu.
        DropdownMenuWithText(
            menuItems = values,
            onSelectedItemChanged = { },
            onMenuItemClicked = { actionValue = it },
            expanded = showMenu,
            onDismiss = { showMenu = false },
        )
    }
}

/**
 * Wraps a card in the app theme with no-op callbacks for design-time rendering. The other two
 * previews build the same contact from an id and a title.
 */
@Composable
fun LookupContactListItemPhoneNumberAndAddressPreview() {
    TelenorAppTheme {
        LookupContactListItem(
            contact = ContactViewEntity("1", "Contact"),
            onContactItemClick = {},
            onCallClick = {},
            onSmsClick = {},
            onDirectionClick = {},
        )
    }
}

@Composable
fun LookupContactListItemNoAddressPreview() {
    TelenorAppTheme {
        LookupContactListItem(
            contact = ContactViewEntity("1", "Contact"),
            onContactItemClick = {},
            onCallClick = {},
            onSmsClick = {},
            onDirectionClick = {},
        )
    }
}

@Composable
fun LookupContactListItemNoPhoneNumberPreview() {
    TelenorAppTheme {
        LookupContactListItem(
            contact = ContactViewEntity("1", "Contact"),
            onContactItemClick = {},
            onCallClick = {},
            onSmsClick = {},
            onDirectionClick = {},
        )
    }
}
