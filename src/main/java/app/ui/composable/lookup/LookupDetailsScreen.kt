/*
 * Shows the lookup currently selected in SharedLookupViewModel and lets the user save it as a
 * contact. LookupDetailsScreen observes the selected lookup and its origin, asks LookupViewModel
 * for the display model, save name and parsed number, and passes them to
 * LookupDetailsScreenLayout. The layout builds two ContactDetails, one to display and one to save,
 * and hands them to SaveContactDetailsLayout along with the click callbacks. The origin decides
 * which view-model handler performs the save. Two previews render the layout with sample data for
 * a normal lookup and a fraud-warning lookup.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.tooling.preview.Preview

import app.callerid.Lookup
import app.domain.LookupDomainConverter
import app.entity.LookupModel
import app.entity.LookupReputationType
import app.model.LookupViewModel
import app.model.SharedLookupViewModel
import app.ui.composable.ContactDetails
import app.ui.composable.SaveContactDetailsLayout
import app.ui.theme.TelenorAppTheme

import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Composable
fun LookupDetailsScreen(
    onNavigateClick: () -> Unit,
    onCallSMSClick: () -> Unit,
    onEmailClick: () -> Unit,
    onSaveContactSuccess: (Lookup) -> Unit,
    lookupViewModel: LookupViewModel,
    sharedLookupViewModel: SharedLookupViewModel,
) {

    // The logger is fetched again on every recomposition, and the debug line below logs the
    // selected lookup each time.
    val logger: Logger = LoggerFactory.getLogger("TelenorApp")

    // This has no initial value, so it is null until the LiveData emits, and the let below draws
    // nothing until then.
    val selectedLookup by sharedLookupViewModel.selected.observeAsState()
    logger.debug("Lookup: $selectedLookup")

    // Until origin emits, the value is "history". Any value other than exactly "history" sends the
    // save to the search handler.
    val lookupOrigin by sharedLookupViewModel.origin.observeAsState(initial = "history")

    selectedLookup?.let { lookup ->

        val lookupModel =
            lookupViewModel.getLookupModelByType(lookup, LookupDomainConverter.ContentType.SEARCH_SINGLE_RESULT)

        val contactName = lookupViewModel.getSaveContactName(lookup)
        // A null full number is parsed as an empty string.
        val contactNumber = lookupViewModel.parseNumber(lookup.phoneNumberFull ?: "")

        LookupDetailsScreenLayout(
            lookup = lookup,
            lookupModel = lookupModel,
            lookupName = contactName,
            lookupPhoneNumber = contactNumber,
            onNavigateClick = onNavigateClick,
            onCallSMSClick = onCallSMSClick,
            onEmailClick = onEmailClick,
            onSaveContact = {
                if (lookupOrigin == "history") {
                    // The choice is made when the save is clicked, using the origin observed at
                    // the last recomposition.
                    lookupViewModel.onLookupHistorySaveContact(lookup)
                } else {
                    lookupViewModel.onLookupSearchSaveContact(lookup)
                }
            },
            onSaveContactSuccess = { onSaveContactSuccess(lookup) }
        )
    }
}

@Composable
fun LookupDetailsScreenLayout(
    lookup: Lookup,
    lookupModel: LookupModel,
    lookupName: String,
    lookupPhoneNumber: String,
    onNavigateClick: () -> Unit,
    onCallSMSClick: () -> Unit,
    onEmailClick: () -> Unit,
    onSaveContact: () -> Unit,
    onSaveContactSuccess: () -> Unit,
) {

    // Displayed details come from the converted LookupModel, while the saved contact is built from
    // the raw Lookup and the values prepared by the view model.
    SaveContactDetailsLayout(
        displayContactDetails = ContactDetails().apply {
            name = lookupModel.toplineText
            // Details text is only shown for spam or fraud warnings
            info = if (listOf(LookupReputationType.WARNING_SPAM, LookupReputationType.WARNING_FRAUD).contains(LookupReputationType.from(lookup.reputationType))) lookupModel.detailsText else null
            // The displayed number is the model's phoneNumber, not the parsed lookupPhoneNumber
            // used for saving.
            number = lookupModel.phoneNumber
            email = lookupModel.email
            address = lookupModel.address
        },
        saveContactDetails = ContactDetails().apply {
            // The saved name is the one produced by getSaveContactName, which can differ from
            // toplineText.
            name = lookupName
            number = lookupPhoneNumber
            email = lookup.email
            // The address comes from the lookup's getAddress rather than from lookupModel.address.
            address = lookup.getAddress()
        },
        onNavigateClick = onNavigateClick,
        onCallSMSClick = onCallSMSClick,
        onEmailClick = onEmailClick,
        onSaveContact = onSaveContact,
        onSaveContactSuccess = onSaveContactSuccess
    )
}

/**
 * NORMAL reputation, so info stays null and the empty details text is not shown.
 */
@Preview(showBackground = true)
@Composable
@Suppress("unused")
fun LookupDetailsScreenPreview() {
    TelenorAppTheme {
        LookupDetailsScreenLayout(
            lookup = Lookup().apply {
                firstName = "Jane Doe-Mobile"
                // The full number carries a country prefix, while lookupPhoneNumber below shows
                // the parsed local form, "0700000000".
                phoneNumberFull = "46700000000"
                email = null
                reputationType = LookupReputationType.NORMAL.toString()
            },
            lookupModel = LookupModel().apply {
                toplineText = "Jane Doe-Mobile"
                detailsText = ""
                phoneNumber = ""
                email = null
                address = null
            },
            lookupName = "Jane Doe-Mobile",
            lookupPhoneNumber = "0700000000",
            onNavigateClick = {},
            onCallSMSClick = {},
            onEmailClick = {},
            onSaveContact = {},
            onSaveContactSuccess = {},
        )
    }
}

/**
 * This preview renders the warning case, in which the details text is shown.
 */
@Preview(showBackground = true)
@Composable
@Suppress("unused")
fun LookupDetailsScreenFraudOrSpamWarningPreview() {
    TelenorAppTheme {
        LookupDetailsScreenLayout(
            lookup = Lookup().apply {
                firstName = "Acme Incorporated"
                phoneNumberFull = "46700000000"
                email = null
                // WARNING_FRAUD is in the warning list, so info takes detailsText from the model
                // below.
                reputationType = LookupReputationType.WARNING_FRAUD.toString()
            },
            lookupModel = LookupModel().apply {
                toplineText = "Acme Incorporated"
                // This text appears as info only because the reputation is a warning type.
                detailsText = "Fraudulent telephone marketing. Irrelevant caller."
                phoneNumber = ""
                email = null
                address = null
            },
            lookupName = "Acme Incorporated",
            lookupPhoneNumber = "0700000000",
            onNavigateClick = {},
            onCallSMSClick = {},
            onEmailClick = {},
            onSaveContact = {},
            onSaveContactSuccess = {}
        )
    }
}
