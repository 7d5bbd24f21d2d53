/*
 * Lays out a travel screen's country contacts as a header above a horizontally scrolling row of
 * tappable cards. CountryContactLayout adds the header and hands the list and click callback to
 * CountryContactList, which makes one CountryContactListItem per contact. Each card shows the
 * contact's name, an optional category label and an optional category icon, and reports taps
 * through the callback with the tapped contact. Dimensions, text styles and context come from
 * composition locals by default but can be passed in.
 */
package app.ui.composable.travel

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import app.entity.Country
import app.ui.composable.TextHeaderSmall
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R

@Composable
fun CountryContactLayout(
    contacts: List<Country.Contact>,
    onContactClick: (Country.Contact) -> Unit,
    dimensions: Dimensions = localDimensions.current,
    header: String = stringResource(R.string.travel_info_contacts_header)
) {
    // The header and the card row are kept spacingM apart; the header still shows when the contact
    // list is empty.
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
        TextHeaderSmall(text = header)

        CountryContactList(contacts, onContactClick)
    }
}

@Composable
internal fun CountryContactList(
    contacts: List<Country.Contact>,
    onContactClick: (Country.Contact) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current
) {
    // Cards that overflow the screen width are reached by scrolling sideways, and because all
    // cards share the tallest card's height, each card's weighted Spacer can push its icon to the
    // same bottom line.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max) // Makes all items match the highest item height
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        verticalAlignment = Alignment.Top
    ) {
        // Cards appear in list order with no key, so an empty list yields an empty row.
        contacts.forEach { contact ->
            CountryContactListItem(contact, onContactClick)
        }
    }
}

@Composable
internal fun CountryContactListItem(
    contact: Country.Contact,
    onContactClick: (Country.Contact) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    textStyles: TextStyles = localTextStyles.current,
    context: Context = LocalContext.current
) {
    // Card width is 40% of the full display width, not of the parent, converted to dp; e.g. 1080
    // px at density 2.75 gives 392.7 dp, so each card is about 157 dp wide.
    Surface(
        modifier = modifier
            .width(with(LocalDensity.current) { context.resources.displayMetrics.widthPixels.toDp() } * 0.4f)
            .clickable { onContactClick(contact) },
        shape = telenorRoundedCornerShape,
    ) {
        Column(
            modifier = Modifier
                .padding(dimensions.spacingM),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingS),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null name shows no title; a long name wraps to two lines and then ends in an
                // ellipsis.
                contact.name?.run {
                    Text(
                        text = this,
                        style = textStyles.textSBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // The category label needs both a category and a string resource on it; if either
                // is null the label is skipped.
                contact.category?.categoryRes?.run {
                    Text(
                        text = stringResource(id = this),
                        style = textStyles.textS,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            // The Spacer takes any leftover height in the card, so the icon sits at the bottom
            // even when the text above is short.
            Spacer(Modifier.weight(1f))
            // The icon has no content description, so accessibility services treat it as
            // decorative.
            contact.category?.categoryIcon?.run {
                Image(
                    painter = painterResource(id = this),
                    contentDescription = null,
                )
            }
        }
    }
}

@Preview
@Composable
fun CountryContactListPreview() {
    // The preview shows one card on its own, then a row of six cards whose names vary in length so
    // that wrapping and equal heights can be checked.
    TelenorAppTheme {
        Column {
            CountryContactListItem(
                Country.Contact().apply { name = "Emergency"; category = Country.Contact.ContactCategory.EMERGENCY },
                {}
            )
            CountryContactList(
                listOf(
                    Country.Contact().apply { name = "Emergency"; category = Country.Contact.ContactCategory.EMERGENCY },
                    Country.Contact().apply { name = "Emergency Dispatch"; category = Country.Contact.ContactCategory.EMERGENCY },
                    Country.Contact().apply { name = "Fire"; category = Country.Contact.ContactCategory.EMERGENCY },
                    Country.Contact().apply { name = "Police"; category = Country.Contact.ContactCategory.EMERGENCY },
                    Country.Contact().apply { name = "Helicopter Ambulance"; category = Country.Contact.ContactCategory.EMERGENCY },
                    Country.Contact().apply { name = "Other"; category = Country.Contact.ContactCategory.fromName("0") },
                ),
                {}
            )
        }
    }
}
