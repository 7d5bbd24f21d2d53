/*
 * Renders a scrollable country list for a travel screen, with eight previews covering each mix of
 * permission and load state. CountryList places an optional permission prompt first and then
 * exactly one content branch, chosen from listFetchError and then list. Each matching country is
 * drawn by CountryListItem, which reports taps back through onCountryClick. The prompt's expanded
 * flag is the only state held here, and the previews feed it sample data from getCountries.
 */
package app.ui.composable.travel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.entity.Country
import app.ui.composable.ListFetchError
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.clickableNoIndication
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

// Shows the permission prompt when needed, then the fetch error, a loading item,
// the countries matching the query or an empty item.
@Composable
fun CountryList(
    listState: LazyListState,
    list: List<Country>?,
    query: String,
    onCountryClick: (country: Country) -> Unit,
    onActivate: () -> Unit,
    onListFetchClick: () -> Unit,
    listFetchError: Boolean?,
    hasLocationPermission: Boolean,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
) {
    // The prompt starts expanded, and rememberSaveable keeps the user's choice across activity
    // recreation. The prompt writes its new value back through onExpand.
    var noLocationPermissionExpanded by rememberSaveable { mutableStateOf(true) }
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(
            horizontal = dimensions.spacingPageHorizontal,
            vertical = dimensions.spacingM,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The prompt is its own first item, so it sits above whichever error, spinner, rows or
        // empty message follows.
        if(!hasLocationPermission){
            item {
                CountryListNoPermission(
                    expanded = noLocationPermissionExpanded,
                    onExpand = { expanded -> noLocationPermissionExpanded = expanded },
                    onClick = onActivate
                )
            }
        }
        // The error wins over data, so a non-null list is ignored while this is true. The flag is
        // nullable, so it is compared with true, and null or false falls through to the list
        // check.
        if (listFetchError == true){
            item { ListFetchError(onListFetchClick) }
        } else if (list == null) {
            // A null list with no error means loading is still under way, as in the loading
            // previews where both are null.
            item { TelenorCircularProgressIndicator() }
        } else {
            // This is a case-insensitive prefix match: query "swe" keeps "Sweden1", and an empty
            // query keeps every country. Every country must have a non-null name here.
            val items = list.filter { country ->
                country.name!!.startsWith(query, ignoreCase = true)
            }.takeIf { it.isNotEmpty() }
            // takeIf turns an empty result into null, so one check covers both an empty list and a
            // query that matches nothing.
            if (items != null) itemsIndexed(items) { index, country->
                CountryListItem(
                    country=country,
                    onCountryClick=onCountryClick
                )
                // Dividers go only between rows: with 11 items, indices 0 to 9 get one and index
                // 10 does not.
                if (index < items.lastIndex)
                    HorizontalDivider(thickness=1.dp, color=colors.dividerDark)
            } else {
                // This is reached for an empty list or when no name starts with the query.
                item { CountryListEmptyMessage() }
            }
        }
    }
}

/**
 * One row per country, with a 28 dp flag and the name side by side, and a tap calls onCountryClick
 * with this country.
 */
@Composable
fun CountryListItem(
    country: Country,
    onCountryClick: (country: Country) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onBackground,
) {
    Box {
        // The caller's modifier goes on the Row, not the outer Box, so padding and click handling
        // join it after any caller settings.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical=dimensions.spacingL)
                .clickableNoIndication { onCountryClick(country) },
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CountryFlag(
                countryCode = country.countryFlagCode,
                size = 28.dp,
            )
            // The name is forced non-null, so it carries the same precondition as the filter in
            // CountryList.
            Text(
                text = country.name!!,
                color = color,
                style = styles.textS,
            )
        }
    }
}

@Preview
@Composable
fun CountryListNoLocationPermissionErrorPreview() = TelenorAppTheme {
    // The arguments follow the parameter order: listState, list, query "", onCountryClick,
    // onActivate, and then listFetchError true given by position.
    CountryList(
        rememberLazyListState(),
        list = null,
        "",
        {},
        {},
        onListFetchClick = {},
        true,
        hasLocationPermission = false,
    )
}
/**
 * Null error and null list choose the spinner branch, shown under the expanded permission prompt.
 */
@Preview
@Composable
fun CountryListNoLocationPermissionLoadingPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = null,
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = null,
        hasLocationPermission = false,
    )
}

/**
 * getCountries gives 11 rows, and the empty query keeps all of them.
 */
@Preview
@Composable
fun CountryListNoLocationPermissionCountriesPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = getCountries(),
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = false,
        hasLocationPermission = false,
    )
}

/**
 * An empty list makes takeIf return null, so the empty message shows.
 */
@Preview
@Composable
fun CountryListNoLocationPermissionNoCountriesPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = emptyList(),
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = false,
        hasLocationPermission = false,
    )
}

/**
 * These four previews repeat the cases above with permission granted, so no prompt item appears.
 */
@Preview
@Composable
fun CountryListHasLocationPermissionLoadingPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = null,
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = null,
        hasLocationPermission = true,
    )
}

@Preview
@Composable
fun CountryListHasLocationPermissionErrorPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = null,
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = true,
        hasLocationPermission = true,
    )
}

@Preview
@Composable
fun CountryListHasLocationPermissionCountriesPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = getCountries(),
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = false,
        hasLocationPermission = true,
    )
}

@Preview
@Composable
fun CountryListHasLocationPermissionNoCountriesPreview() = TelenorAppTheme {
    CountryList(
        rememberLazyListState(),
        list = emptyList(),
        "",
        {},
        {},
        onListFetchClick = {},
        listFetchError = false,
        hasLocationPermission = true,
    )
}



/**
 * Builds 11 sample countries named Sweden1 to Sweden11 that share one flag code. Fields are set
 * after default construction.
 */
private fun getCountries()=
    buildList{
        // it runs from 0 to 10, so adding 1 numbers the names from 1.
        repeat(11){
            val item = Country()
            item.name="Sweden"+(it+1)
            item.countryFlagCode="SE"
            item.currencyFlagCode="SEK"
            add(item)
        }
    }
