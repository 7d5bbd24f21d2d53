/*
 * Wraps the shared SearchFilter composable as a lookup search field, supplying a lookup-specific
 * hint string and search icon by default and forwarding text, clear, search and tap callbacks. Two
 * previews render it inside the app theme, one with text and one empty.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.SearchFilter
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Every parameter has a default, so callers pass only what they change; the default hint is read
 * from string resources during composition.
 */
@Composable
fun LookupSearchFilter(
    modifier: Modifier = Modifier,
    value: String = "",
    onValueChange: ((String) -> Unit) = {},
    onClear: (() -> Unit) = {},
    onSearch: ((String) -> Unit) = {},
    onAction: (() -> Unit) = {},
    enabled: Boolean = true,
    readOnly: Boolean = false,
    hint: String = stringResource(id = R.string.lookup_search_filter_hint),
    icon: Int = R.drawable.search_field_icon,
) {
    // onClear becomes the remove-button handler and onAction the click handler, so callers use
    // these names rather than SearchFilter's own.
    SearchFilter(
        value = value,
        hint = hint,
        leadingIconRes = icon,
        modifier = modifier,
        enabled = enabled,
        onRemoveClick = onClear,
        onValueChange = onValueChange,
        onSearch = onSearch,
        onClick = onAction,
    )
}

@Preview
@Composable
fun LookupSearchFilterNotEmptyPreview() {
    TelenorAppTheme {
        LookupSearchFilter(
            value = "s",
            readOnly = false,
        )
    }
}

@Preview
@Composable
fun LookupSearchFilterEmptyPreview() {
    TelenorAppTheme {
        LookupSearchFilter(value = "")
    }
}
