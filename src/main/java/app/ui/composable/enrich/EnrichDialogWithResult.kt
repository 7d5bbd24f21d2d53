/*
 * Shows the outcome of enriching a contact and lets the user choose which found values to apply.
 * EnrichDialogWithResult observes three LiveData sets of EnrichProperty (names, addresses, emails)
 * from EnrichViewModel and passes them, with callbacks, to the stateless
 * EnrichDialogWithResultLayout. The layout draws each non-empty set as its own group: names as a
 * selectable list of values, and addresses and emails as switch groups. User choices go back
 * through the view model setters, while the update click goes to the caller.
 */
package app.ui.composable.enrich

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.model.EnrichViewModel
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * Binds EnrichViewModel state to the stateless layout, so the layout can be previewed or tested
 * without a view model.
 */
@Composable
fun EnrichDialogWithResult(
    entity: ContactViewEntity?,
    onUpdateClicked: () -> Unit,
    enrichViewModel: EnrichViewModel,
) {
    // observeAsState is given no initial value, so each set is null until its LiveData emits, and
    // the layout hides a group that is null or empty. Each new emission recomposes this function.
    val names: Set<EnrichViewModel.EnrichProperty>? by enrichViewModel.enrichNames.observeAsState()
    val addresses: Set<EnrichViewModel.EnrichProperty>? by enrichViewModel.enrichAddresses.observeAsState()
    val emails: Set<EnrichViewModel.EnrichProperty>? by enrichViewModel.enrichEmails.observeAsState()
    // isAnyPropertyActive() is a plain call rather than observed state. It is re-evaluated only
    // when this function recomposes, for example after one of the three observed sets emits.
    // Address and email switches report a String key plus the new Boolean, which go to
    // setAddressActive and setEmailActive.
    EnrichDialogWithResultLayout(
        entity = entity,
        contactNames = names,
        contactAddresses = addresses,
        contactEmails = emails,
        isUpdateButtonEnabled = enrichViewModel.isAnyPropertyActive(),
        onNameSelected = { enrichViewModel.setNameSelected(it) },
        onAddressChanged = { key: String, isSelected: Boolean -> enrichViewModel.setAddressActive(key, isSelected) },
        onEmailChanged = { key: String, isSelected: Boolean -> enrichViewModel.setEmailActive(key, isSelected) },
        onUpdateClicked = onUpdateClicked
    )
}

/**
 * Lays out the enrich result: header, description, then one group each for names, addresses and
 * emails, and the update button. The default description uses an empty name when entity or its
 * displayName is null. Each property
 * list is sorted by enrichPropertyComparator. Its default puts isContact == true first, because
 * true sorts above false when descending, and then orders by value. For example, ("Bo", false),
 * ("Ann", true), ("Al", false) gives Ann, Al, Bo.
 */
@Composable
fun EnrichDialogWithResultLayout(
    entity: ContactViewEntity?,
    contactNames: Set<EnrichViewModel.EnrichProperty>?,
    contactAddresses: Set<EnrichViewModel.EnrichProperty>?,
    contactEmails: Set<EnrichViewModel.EnrichProperty>?,
    isUpdateButtonEnabled: Boolean,
    onNameSelected: (String) -> Unit,
    onAddressChanged: (String, Boolean) -> Unit,
    onEmailChanged: (String, Boolean) -> Unit,
    onUpdateClicked: () -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    textStyles: TextStyles = LocalTextStyles.current,
    title: String = stringResource(R.string.enrich_sheet_title),
    description: String = stringResource(id = R.string.enrich_result_text, entity?.displayName.orEmpty()),
    descriptionColor: Color = colors.onModalBottomSheet,
    contactNameText: String = stringResource(R.string.enrich_result_contact_name_header),
    addressHeaderText: String = stringResource(R.string.enrich_result_address_header),
    emailHeaderText: String = stringResource(R.string.enrich_result_email_header),
    updateButtonText: String = stringResource(R.string.enrich_result_button_update),
    enrichPropertyComparator: Comparator<EnrichViewModel.EnrichProperty> =
        compareByDescending<EnrichViewModel.EnrichProperty> { it.isContact }.thenBy { it.value },
) {
    // The caller's modifier is applied here, so width and padding from outside shape the whole
    // content.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimens.spacingL),
            horizontalAlignment = Alignment.Start,
        ) {
            // contentDescription is null, so accessibility services treat the image as decorative.
            Image(
                painter = painterResource(id = R.drawable.contact_enrich_wizard),
                contentDescription = null
            )
            // Title and description
            TextHeaderMedium(text = title)
            // The description defaults to a formatted string resource using the contact's
            // displayName, or an empty name when none is available.
            Text(
                text = description,
                color = descriptionColor,
                style = textStyles.textXs
            )

            // Names
            if (!contactNames.isNullOrEmpty()) {
                // Sorting happens before the properties are mapped to their value strings. The
                // selectable group therefore shows plain strings in comparator order, and
                // onNameSelected receives the chosen value string, not the EnrichProperty.
                val sortedNames = contactNames.sortedWith(enrichPropertyComparator).map { it.value }
                EnrichSelectableGroup(
                    header = contactNameText,
                    fields = sortedNames,
                    onSelected = onNameSelected
                )
                // The divider is drawn only when the names group is shown, separating names from
                // whichever of the other groups follow.
                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.onSurface)
            }

            // Addresses
            if (!contactAddresses.isNullOrEmpty()) {
                // Addresses are passed as full EnrichProperty objects rather than strings, so the
                // switch group has each property's data to draw and report on. Changes flow out
                // through onAddressChanged.
                EnrichSwitchableGroup(
                    header = addressHeaderText,
                    properties = contactAddresses.sortedWith(enrichPropertyComparator),
                    onSwitchChanged = onAddressChanged
                )
            }

            // Emails
            if (!contactEmails.isNullOrEmpty()) {
                // Same as addresses but for emails, sorted by the same comparator and reported
                // through onEmailChanged.
                EnrichSwitchableGroup(
                    header = emailHeaderText,
                    properties = contactEmails.sortedWith(enrichPropertyComparator),
                    onSwitchChanged = onEmailChanged
                )
            }

            // The button is drawn even when all three groups are hidden. Its enabled state comes
            // only from isUpdateButtonEnabled, and it reuses the caller's modifier plus
            // fillMaxWidth.
            TelenorButton(
                text = updateButtonText,
                onClick = onUpdateClicked,
                modifier = modifier.fillMaxWidth(),
                enabled = isUpdateButtonEnabled
            )
        }
    }
}

/**
 * Two preview configurations on the same device: one in the default mode, and one with night mode
 * and a background colour shown.
 */
@Composable
@Preview(name = "Light theme", device = Devices.PIXEL_7A)
@Preview(
    name = "Dark theme",
    device = Devices.PIXEL_7A,
    showBackground = true,
    backgroundColor = 0x00011,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
fun EnrichDialogWithResultLayoutPreview() {
    TelenorAppTheme {
    }
}
