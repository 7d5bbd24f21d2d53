/*
 * Draws one row of a lazy list of Lookup results. invoke takes the Lookup at the given index in
 * items and asks LookupViewModel for its display model, save-contact name and parsed number. It
 * passes these, together with all the click callbacks it holds, to LookupListItem, then adds a
 * dimens.spacingM spacer below the row. All state comes from the constructor, and each call only
 * reads it.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.callerid.Lookup
import app.domain.LookupDomainConverter
import app.model.LookupViewModel
import app.ui.theme.Dimensions

class LookupItemContent(
    private val items: List<Lookup>,
    private val lookupViewModel: LookupViewModel,
    private val lookups: List<Lookup>,
    private val onItemClick: (Lookup) -> Unit,
    private val onCallClick: (Lookup) -> Unit,
    private val onSmsClick: (Lookup) -> Unit,
    private val onNavigationClick: (Lookup) -> Unit,
    private val onReportClick: (Lookup) -> Unit,
    private val onReportNeutralClick: (Lookup) -> Unit,
    private val onDeleteClick: (Lookup) -> Unit,
    private val onSaveContact: (Lookup) -> Unit,
    private val onSaveContactSuccess: (Lookup) -> Unit,
    private val modifier: Modifier,
    private val dimens: Dimensions
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index at or past items.size throws
        // IndexOutOfBoundsException.
        val lookup = items[index]
        // The content type is chosen from lookups, not items: exactly one lookup gives
        // SEARCH_SINGLE_RESULT, while zero or two or more give SEARCH_MULTI_RESULT. A null
        // phoneNumberFull is parsed as an empty string.
        LookupListItem(
            lookup = lookup,
            lookupModel = lookupViewModel.getLookupModelByType(
                lookup = lookup,
                contentType = if (lookups.size == 1) LookupDomainConverter.ContentType.SEARCH_SINGLE_RESULT else LookupDomainConverter.ContentType.SEARCH_MULTI_RESULT
            ),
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
            onSaveContactSuccess = onSaveContactSuccess
        )
        Spacer(modifier.height(dimens.spacingM))
    }
}
