/*
 * Shows a scrollable contact screen for one country: a top image titled with the selected
 * contact's name, then one tappable card for each non-empty address, phone number, email and web
 * address of that contact. The contact comes from sharedCountryViewModel and the image from
 * countryViewModel, and both are observed as Compose state, so the screen recomposes when either
 * changes. Each card is a SinglePropertyWithAction. A tap reports the country and value through
 * the matching callback, and on the next composition the card runs a composable action such as
 * Navigate, MakeCallSendSMS, SendEmail or OpenWebPage with that value.
 */
package app.ui.composable.travel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import app.entity.Country
import app.model.CountryViewModel
import app.model.SharedCountryViewModel
import app.ui.composable.MakeCallSendSMS
import app.ui.composable.Navigate
import app.ui.composable.OpenWebPage
import app.ui.composable.SendEmail
import app.ui.composable.TopScreenImage
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

@Composable
fun CountryContactScreen(
    country: Country?,
    onNavigateClick: (country: Country, address: String) -> Unit,
    onCallSMSClick: (country: Country, phone: String) -> Unit,
    onEmailClick: (country: Country, email: String) -> Unit,
    onWebPageClick: (country: Country, page: String) -> Unit,
    modifier: Modifier = Modifier,
    countryViewModel: CountryViewModel,
    sharedCountryViewModel: SharedCountryViewModel,
    dimensions: Dimensions = LocalDimensions.current,
) {
    // Remembered so the scroll position survives recomposition.
    val state = rememberScrollState()

    // Holds null until the LiveData has a value, so the title is null and every section below is
    // skipped until a contact is selected.
    val contact = sharedCountryViewModel.selectedContact.observeAsState()
    // The country must be non-null here, because !! throws otherwise. The non-null value is then
    // captured by each card's onAction.
    val image = countryViewModel.countryImage(country = country!!, context = LocalContext.current)
        .observeAsState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(state),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopScreenImage(
                bitmap = image.value,
                title = contact.value?.name,
            )
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(dimensions.spacingM),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
                horizontalAlignment = Alignment.Start,
            ) {
                // Addresses are formatted first and filtered afterwards, so an address that
                // formats to an empty string gets no card. For example, two addresses where one
                // formats to "" produce one card. List order is kept.
                contact.value?.addresses?.map { it.getFormattedAddress() }
                    ?.filter { address -> address.isNotEmpty() }
                    ?.forEach { address ->
                        SinglePropertyWithAction(
                            header = stringResource(id = R.string.travel_info_contacts_address),
                            value = address,
                            withAction = { Navigate(it) },
                            onAction = { onNavigateClick(country, address) },
                        )
                    }

                // mapNotNull drops entries without a number and filter drops empty ones. The email
                // and web sections below follow the same pattern.
                contact.value?.phoneNumbers?.mapNotNull { it.number }?.filter { it.isNotEmpty() }
                    ?.forEach { phoneNumber ->
                        SinglePropertyWithAction(
                            header = stringResource(id = R.string.travel_info_contacts_phone),
                            value = phoneNumber,
                            withAction = { MakeCallSendSMS(stringResource(id = R.string.make_call_send_sms_chooser_title), it) },
                            onAction = { onCallSMSClick(country, phoneNumber) },
                        )
                    }

                contact.value?.emails?.mapNotNull { it.email }?.filter { it.isNotEmpty() }
                    ?.forEach { email ->
                        SinglePropertyWithAction(
                            header = stringResource(id = R.string.travel_info_contacts_email),
                            value = email,
                            withAction = { SendEmail(it) },
                            onAction = { onEmailClick(country, email) },
                        )
                    }

                contact.value?.urls?.mapNotNull { it.url }?.filter { it.isNotEmpty() }
                    ?.forEach { url ->
                        SinglePropertyWithAction(
                            header = stringResource(id = R.string.travel_info_contacts_website),
                            value = url,
                            withAction = { OpenWebPage(it) },
                            onAction = { onWebPageClick(country, url) },
                        )
                    }
            }
        }
    }
}

/**
 * Shows a header and a value in a clickable rounded surface. withAction is composable, so it
 * cannot run inside the click handler. Instead, a click records the value and calls onAction right
 * away, and withAction(value) is composed on the following composition.
 */
@Composable
fun SinglePropertyWithAction(
    header: String,
    value: String,
    withAction: @Composable (data: String) -> Unit,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    // Value of the last click, handed to withAction once on the next composition
    var actionValue by remember { mutableStateOf("") }

    // An empty actionValue means nothing is pending. When a value is pending, withAction is
    // composed once and the state is cleared. The clearing write schedules another composition in
    // which this check is false, so the action does not repeat.
    actionValue.takeIf { it.isNotEmpty() }?.let {
        withAction(it)
        actionValue = ""
    }

    Surface(
        modifier = modifier
            .clickable(onClick = remember(value, onAction) {
                {
                    // Writing this state is what triggers the recomposition that runs withAction.
                    actionValue = value
                    onAction()
                }
            }),
        shape = telenorRoundedCornerShape,
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(dimensions.spacingL),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingS),
            horizontalAlignment = Alignment.Start,
        ) {
            // The header uses the bold title style and the given color. The value below uses the
            // default text color.
            Text(
                text = header,
                style = textStyles.titleXsBold,
                color = color,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = value,
                    style = textStyles.textXs,
                )
            }
        }
    }
}
