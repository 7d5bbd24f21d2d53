/*
 * Renders a scrolling lookup history: a centered header, then, for each date group, an uppercase
 * date label followed by one row per lookup. The view model supplies each row's display model,
 * contact name and parsed number. Every click callback is handed unchanged to each row. Scroll
 * position lives in the caller-owned listState.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import app.callerid.Lookup
import app.domain.LookupDomainConverter
import app.model.LookupViewModel
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

/**
 * Spacing, colors, text styles and the header text default to the current composition locals and
 * string resources, so callers only pass them to override.
 */
@Suppress("LongParameterList")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LookupHistoryList(
    lookupHistoryByDate: Map<String, List<Lookup>>,
    onItemClick: (Lookup) -> Unit,
    onCallClick: (Lookup) -> Unit,
    onSmsClick: (Lookup) -> Unit,
    onNavigationClick: (Lookup) -> Unit,
    onReportClick: (Lookup) -> Unit,
    onReportNeutralClick: (Lookup) -> Unit,
    onDeleteClick: (Lookup) -> Unit,
    onSaveContact: (Lookup) -> Unit,
    onSaveContactSuccess: (Lookup) -> Unit,
    listState: LazyListState,
    lookupViewModel: LookupViewModel,
    modifier: Modifier = Modifier,
    dimens: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    lookupHeaderHistory: String = stringResource(R.string.lookup_history_header),
) {
    // Each history row also gets spacingS bottom padding, so the gap below a row is twice
    // spacingS, while a date label gets only the single arrangement gap.
    LazyColumn(
        modifier = modifier,
        state = listState,
        verticalArrangement = Arrangement.spacedBy(dimens.spacingS),
        contentPadding = PaddingValues(horizontal = dimens.spacingPageHorizontal, vertical = dimens.spacingM),
    ) {
        // The header is an unkeyed item at index zero; its Spacer adds spacingL on top of the
        // spacingS arrangement gap below it.
        item {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = lookupHeaderHistory,
                color = colors.lookupHistoryHeader,
                style = textStyles.textS,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(dimens.spacingL))
        }

        // Groups appear in the map's iteration order, for example insertion order for a
        // LinkedHashMap. A date with an empty list still shows its label. Label items have no key,
        // so they are matched by position.
        lookupHistoryByDate.forEach { (date, lookups) ->
            item {
                Text(
                    text = date.uppercase(),
                    color = colors.lookupHistoryDate,
                    style = textStyles.title2xs,
                )
            }
            // Lazy list keys must be unique across the whole list, so the same lookup id in two
            // date groups makes Compose throw. A null phoneNumberFull is parsed as an empty
            // string.
            items(lookups, key = { lookup -> lookup.id }) { lookup ->
                LookupHistoryListItem(
                    lookup = lookup,
                    lookupModel = lookupViewModel.getLookupModelByType(lookup, LookupDomainConverter.ContentType.HISTORY),
                    lookupName = lookupViewModel.getSaveContactName(lookup),
                    lookupPhoneNumber = lookupViewModel.parseNumber(lookup.phoneNumberFull ?: ""),
                    onItemClick = onItemClick,
                    onCallClick = onCallClick,
                    onSmsClick = onSmsClick,
                    onNavigationClick = onNavigationClick,
                    onReportClick = onReportClick,
                    onReportNeutralClick = onReportNeutralClick,
                    onDeleteClick = onDeleteClick,
                    onSaveContact = onSaveContact,
                    onSaveContactSuccess = onSaveContactSuccess,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimens.spacingS),
                )
            }
        }
    }
}
