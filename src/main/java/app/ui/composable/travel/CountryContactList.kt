/*
 * Shows a horizontally scrolling row of fixed-size contact cards, one per list entry, and reports
 * which card is tapped. The row hands each contact and the shared click callback to the item
 * composable, which draws the image at the top and the name at the bottom. The caller's
 * LazyListState holds the scroll position.
 */
package app.ui.composable.travel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.travelinfo.Country
import app.ui.composable.clickableNoIndication
import no.telenor.sync.R

@Composable
fun CountryContactList(
    listState: LazyListState,
    contacts: List<Country.Contact>,
    onContactClick: (Country.Contact) -> Unit,
    modifier: Modifier = Modifier
) {
    // Gaps between cards come from the small_spacing dimension, not from padding on each card.
    LazyRow(
        modifier = modifier,
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.small_spacing))
    ) {
        // Without explicit keys, items are tracked by index; an empty list renders an empty row.
        items(contacts) { item ->
            CountryContactListItem(
                contact = item,
                onContactClick = onContactClick
            )
        }
    }
}

/**
 * By default the card is 170 by 200 dp and uses h3 with normal weight.
 */
@Composable
fun CountryContactListItem(
    contact: Country.Contact,
    onContactClick: (Country.Contact) -> Unit,
    modifier: Modifier = Modifier,
    contactItemWidth: Dp = 170.dp,
    contactItemHeight: Dp = 200.dp,
    textStyle: TextStyle = MaterialTheme.typography.h3.copy(
        fontWeight = FontWeight.Normal
    )
) {
    // The whole sized card is the tap target and passes back the contact it shows.
    Card(
        modifier = modifier
            .width(contactItemWidth)
            .height(contactItemHeight)
            .clickableNoIndication { onContactClick(contact) }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = dimensionResource(R.dimen.small_spacing),
                    vertical = dimensionResource(R.dimen.large_spacing)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Image and name share one padded Box, so a two-line name grows upward toward the
            // image.
            CountryContactCategoryImage(contact.categoryImage, Modifier.align(Alignment.TopCenter))
            // The name is asserted non-null, so a contact without a name throws when this item
            // composes.
            Text(
                text = contact.name!!,
                modifier = Modifier.align(Alignment.BottomCenter),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = textStyle
            )
        }
    }
}
