/*
 * Wraps the shared SearchFilter as the country list's filter field. By default it supplies a
 * localized hint and a sort icon, and it passes text changes and the clear action straight back to
 * the caller. Two previews render it inside the app theme, one with text and one empty.
 */
package app.ui.composable.travel

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.SearchFilter
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * The field keeps no state of its own. The caller owns value and must feed each onValueChange
 * result back in for the text to change.
 */
@Composable
fun CountryListSearchFilter(
    value: String,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    onRemoveClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.travel_info_country_filter_hint),
    @DrawableRes icon: Int = R.drawable.sort,
) {
    SearchFilter(
        modifier = modifier,
        value = value,
        leadingIconRes = icon,
        hint = label,
        enabled = enabled,
        onValueChange = onValueChange,
        onRemoveClick = onRemoveClick,
    )
}

/**
 * Preview callbacks are no-ops, so typing in the preview never changes the shown text.
 */
@Preview
@Composable
fun CountryListSearchFilterNotEmptyPreview() {
    TelenorAppTheme {
        CountryListSearchFilter(
            value = "Norge",
            enabled = true,
            onValueChange = {},
            onRemoveClick = {},
        )
    }
}

/**
 * Covers the empty value, the state before anything is typed.
 */
@Preview
@Composable
fun CountryListSearchFilterEmptyPreview() {
    TelenorAppTheme {
        CountryListSearchFilter(
            value = "",
            enabled = true,
            onValueChange = {},
            onRemoveClick = {},
        )
    }
}
