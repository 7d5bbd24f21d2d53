package app.ui.composable.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.ui.composable.SearchFilter

import no.telenor.sync.R

/**
 * The search field above a contact list: the caller owns the query; the remove icon clears it.
 */
@Composable
fun ContactListSearchFilter(
    query: String,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    hint: String = stringResource(id = R.string.lookup_search_filter_hint),
) {
    SearchFilter(
        value = query,
        hint = hint,
        leadingIconRes = R.drawable.search_field_icon,
        modifier = modifier,
        onValueChange = onValueChange,
        onRemoveClick = onClear,
    )
}
