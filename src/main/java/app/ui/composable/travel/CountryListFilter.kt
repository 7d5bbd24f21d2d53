package app.ui.composable.travel

import android.util.Log

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.ui.composable.SearchFilter
import app.ui.theme.TelenorAppTheme

import no.telenor.sync.R

private const val TAG = "CountryListFilter"

/**
 * A composable filter for searching text, shown with [SearchFilter].
 *
 * @param value The current text value.
 * @param onTextChanged Callback invoked when the text changes.
 * @param onCloseClicked Callback invoked when the 'close' button is clicked.
 * @param hint Hint text to display in the text field when it's empty.
 * @param filterRes to display in the search filter.
 */
@Composable
fun CountryListFilter(
    value: String,
    onTextChanged: (String) -> Unit,
    onCloseClicked: () -> Unit,
    hint: String = stringResource(id = R.string.travel_info_country_filter_hint),
    @DrawableRes filterRes: Int = R.drawable.filter_blue
) {
    // Runs on every recomposition, so each text change writes the current value to the log.
    Log.i(TAG, "Recomposing country list filter, value: $value")

    // The hint default is resolved from string resources during composition. Callers can pass
    // another hint or icon to override the defaults.
    SearchFilter(
        value = value,
        hint = hint,
        onValueChange = onTextChanged,
        onRemoveClick = onCloseClicked,
        leadingIconRes = filterRes,
    )
}


@Preview(showBackground = true)
@Composable
fun CountryListFilterPreview() {
    TelenorAppTheme {
        // An empty value shows the hint, and the no-op callbacks ignore typing and close.
        CountryListFilter("", { }, {})
    }
}
