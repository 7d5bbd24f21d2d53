/*
 * Wraps SearchFilter as the contact list filter field with a fixed hint and filter icon, and
 * passes text changes and the remove action straight to the caller.
 */
package app.ui.composable.contact

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.SearchFilter
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG ="ContactListFilter"

@Composable
fun ContactListFilter(
	value: String,
	onTextChanged: (String) -> Unit,
	onCloseClicked: () -> Unit,
){
	// Runs on every recomposition, so each change of value writes the current filter text to the
	// info log.
	Log.i(TAG, "Recomposing contact list filter, value: $value")
	SearchFilter(
		value = value,
		hint = stringResource(id = R.string.contact_list_filter_hint),
		leadingIconRes = R.drawable.filter_blue,
		onValueChange = onTextChanged,
		onRemoveClick = onCloseClicked,
	)
}

/**
 * Shows the filter with sample text and no-op callbacks inside the app theme.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun ContactListFilterPreview() {
	TelenorAppTheme{
		ContactListFilter(value = "John", onTextChanged = {}, onCloseClicked = {})
	}
}
