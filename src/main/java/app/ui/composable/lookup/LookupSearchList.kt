/*
 * Renders a scrolling search result list with an optional local contacts section, an optional
 * online lookups section and a closing footer, and asks for more online results as the user nears
 * the end. LookupSearchList forwards each click callback to the row composables and holds one
 * expansion flag for the contacts section. Paging goes through the OnBottomReached extension,
 * which watches the caller's LazyListState and calls fetchMoreItems when the last visible row sits
 * at a set distance from the end.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.callerid.Lookup
import app.model.LookupViewModel
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles
import kotlinx.coroutines.flow.collectLatest
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import no.telenor.sync.R

@Composable
fun LookupSearchList(
	contacts: List<ContactViewEntity>,
	onItemClick: (Lookup) -> Unit,
	onContactItemClick: (ContactViewEntity) -> Unit,
	lookups: List<Lookup>,
	onCallClick: (Lookup) -> Unit,
	onSmsClick: (Lookup) -> Unit,
	onNavigationClick: (Lookup) -> Unit,
	onLocalCallClick: (ContactViewEntity) -> Unit,
	onLocalSmsClick: (ContactViewEntity) -> Unit,
	onLocalNavigationClick: (ContactViewEntity) -> Unit,
	onReportClick: (Lookup) -> Unit,
	onReportNeutralClick: (Lookup) -> Unit,
	onDeleteClick: (Lookup) -> Unit,
	onSaveContact: (Lookup) -> Unit,
	onSaveContactSuccess: (Lookup) -> Unit,
	fetchMoreItems: () -> Unit,
	listState: LazyListState,
	lookupViewModel: LookupViewModel,
	modifier: Modifier = Modifier,
	dimensions: Dimensions = LocalDimensions.current,
	styles: TextStyles = LocalTextStyles.current,
	color: Color = MaterialTheme.colorScheme.onSurface,
	style: TextStyle = styles.textXsBold,
	contactsTitle: String = stringResource(R.string.lookup_search_your_contacts, contacts.size),
	onlineTitle: String = stringResource(R.string.lookup_search_online_results),
) {
	// One flag for the whole contacts section, starting collapsed; it is held with remember, so it
	// resets to false if this composable leaves composition.
	var contactsExpanded by remember { mutableStateOf(false) }

	LazyColumn(
		modifier = modifier,
		state = listState,
		contentPadding = PaddingValues(horizontal = dimensions.spacingPageHorizontal, vertical = dimensions.spacingM)
	) {
		if (contacts.isNotEmpty()) {
			// The header gets the current flag and a setter, and every contact row reads the same
			// flag, so toggling the header expands or collapses all rows together.
			item { contactsHeader(dimensions, modifier, contactsExpanded, { contactsExpanded = it }, contactsTitle, color, style) }

			items(contacts) { contact ->
				contactItem(
					contact = contact,
					isExpanded = contactsExpanded,
					onContactItemClick = onContactItemClick,
					onLocalCallClick = onLocalCallClick,
					onLocalSmsClick = onLocalSmsClick,
					onLocalNavigationClick = onLocalNavigationClick,
					modifier = modifier,
					dimensions = dimensions
				)
			}
		}

		if (lookups.isNotEmpty()) {
			item { onlineHeader(modifier, dimensions, onlineTitle, color, style) }
			
			items(lookups) { lookup ->
				lookupItem(
					lookup = lookup,
					modifier = modifier,
					lookupViewModel = lookupViewModel,
					dimensions = dimensions,
					onItemClick = onItemClick,
					onCallClick = onCallClick,
					onSmsClick = onSmsClick,
					onNavigationClick = onNavigationClick,
					onReportClick = onReportClick,
					onReportNeutralClick = onReportNeutralClick,
					onDeleteClick = onDeleteClick,
					onSaveContact = onSaveContact,
					onSaveContactSuccess = onSaveContactSuccess,
				)
			}
		}

		// The footer is always the last item, even when both sections are empty, so it also counts
		// toward the end distance used for paging.
		item {
			LookupSearchListFooter()
		}
	}

	if (lookups.isNotEmpty()) {
		// With offset 2 and, say, 10 items in total (footer included), loading fires when the last
		// visible index is exactly 7. When lookups become empty this call leaves composition and
		// its collector is cancelled.
		listState.OnBottomReached(2) { fetchMoreItems() }
	}
}

@Composable
fun LazyListState.OnBottomReached(
	offset: Int = 0,
	loadMore: () -> Unit,
) {
	//Remember the should load more
	val shouldLoadMore =
		remember {
			derivedStateOf {
				// A layout with no visible items counts as reaching the bottom, so loading is
				// requested right away.
				val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
					?: return@derivedStateOf true

				// Subtract the offset to calculate the actual last index
				(lastVisibleItem.index == (layoutInfo.totalItemsCount - 1) - offset)
			}
		}

	// Convert the state into a cold flow and collect
	LaunchedEffect(shouldLoadMore) {
		// snapshotFlow emits only when the derived value changes, so loadMore runs once per switch
		// to true rather than on every scroll frame.
		snapshotFlow { shouldLoadMore.value }
			.collectLatest { if (it) loadMore() }
	}
}
