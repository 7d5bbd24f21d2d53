package app.ui.composable.lookup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.callerid.Lookup
import app.model.LookupViewModel
import app.ui.composable.Expandable
import app.ui.composable.clickableNoIndication
import app.ui.theme.Dimensions
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import unnamed.Expander
import unnamed.ExpanderState

/**
 * The items of [LookupSearchList]: the contacts section (a header that opens and closes every
 * contact row together, then the rows) and the online section (a header, then the lookups).
 */

/**
 * Header row of the contacts section. A tap anywhere on the row flips [contactsExpanded].
 */
@Composable
fun contactsHeader(
    dimensions: Dimensions,
    modifier: Modifier,
    contactsExpanded: Boolean,
    onContactsExpandedChange: (Boolean) -> Unit,
    title: String,
    color: Color,
    style: TextStyle,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableNoIndication { onContactsExpandedChange(!contactsExpanded) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
    ) {
        Text(
            modifier = modifier.weight(1f),
            text = title,
            color = color,
            style = style,
        )
        Expander(
            expanded = { contactsExpanded },
            initialState = ExpanderState.CLOSED,
        )
    }
    Spacer(modifier = modifier.height(dimensions.spacingM))
}

/**
 * One contact row with spacing below it, shown while the contacts section is open.
 */
@Composable
fun contactItem(
    contact: ContactViewEntity,
    isExpanded: Boolean,
    onContactItemClick: (ContactViewEntity) -> Unit,
    onLocalCallClick: (ContactViewEntity) -> Unit,
    onLocalSmsClick: (ContactViewEntity) -> Unit,
    onLocalNavigationClick: (ContactViewEntity) -> Unit,
    modifier: Modifier,
    dimensions: Dimensions,
) {
    Expandable(visible = isExpanded) {
        Column {
            LookupContactListItem(
                contact = contact,
                onContactItemClick = onContactItemClick,
                onCallClick = onLocalCallClick,
                onSmsClick = onLocalSmsClick,
                onDirectionClick = onLocalNavigationClick,
            )
            Spacer(modifier = modifier.height(dimensions.spacingM))
        }
    }
}

/**
 * Plain text header of the online section.
 */
@Composable
fun onlineHeader(
    modifier: Modifier,
    dimensions: Dimensions,
    title: String,
    color: Color,
    style: TextStyle,
) {
    Text(
        modifier = modifier.padding(vertical = dimensions.spacingM),
        text = title,
        color = color,
        style = style,
    )
}

/**
 * One online result, drawn by [LookupItemContent]: a single result in all gets the single-result
 * content, any other count the multi-result content.
 */
@Composable
fun LazyItemScope.lookupItem(
    lookup: Lookup,
    modifier: Modifier,
    lookupViewModel: LookupViewModel,
    dimensions: Dimensions,
    onItemClick: (Lookup) -> Unit,
    onCallClick: (Lookup) -> Unit,
    onSmsClick: (Lookup) -> Unit,
    onNavigationClick: (Lookup) -> Unit,
    onReportClick: (Lookup) -> Unit,
    onReportNeutralClick: (Lookup) -> Unit,
    onDeleteClick: (Lookup) -> Unit,
    onSaveContact: (Lookup) -> Unit,
    onSaveContactSuccess: (Lookup) -> Unit,
) {
    LookupItemContent(
        items = listOf(lookup),
        lookupViewModel = lookupViewModel,
        lookups = lookupViewModel.lookups.value.orEmpty(),
        onItemClick = onItemClick,
        onCallClick = onCallClick,
        onSmsClick = onSmsClick,
        onNavigationClick = onNavigationClick,
        onReportClick = onReportClick,
        onReportNeutralClick = onReportNeutralClick,
        onDeleteClick = onDeleteClick,
        onSaveContact = onSaveContact,
        onSaveContactSuccess = onSaveContactSuccess,
        modifier = modifier,
        dimens = dimensions,
    )(this, 0)
}

/**
 * The last item of the search list: the bottom spacer.
 */
@Composable
fun LazyItemScope.LookupSearchListFooter() = ComposableSingletonsLookupSearchList.lambda1(this)
