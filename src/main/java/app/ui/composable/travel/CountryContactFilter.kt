/*
 * Draws a horizontally scrolling row of category chips for filtering contacts. The caller owns all
 * the state: it passes the selected category and receives taps through onClick, so a tap only
 * changes the highlight once the caller recomposes with a new selection. The caller also supplies
 * the LazyListState, so it can keep or drive the scroll position.
 */
package app.ui.composable.travel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.travelinfo.Country.Contact.ContactCategory
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Stateless filter row. It marks a chip as selected by checking equality with selectedCategory.
 */
@Composable
fun CountryContactFilter(
    listState: LazyListState,
    categories: List<ContactCategory>,
    selectedCategory: ContactCategory,
    onClick: (ContactCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier,
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smaller_spacing)),
    ) {
        // Items carry no key, so chips are tracked by position. If the list holds several
        // categories equal to selectedCategory, all of them are highlighted.
        items(categories) { category ->
            CountryContactFilterItem(
                category = category,
                onClick = onClick,
                isSelected = selectedCategory == category,
            )
        }
    }
}

/**
 * By default the selected chip fills with solid onPrimary and the others use the same color at 10%
 * alpha. Selected text switches to onSecondary so it stays readable on the solid fill.
 */
@Composable
fun CountryContactFilterItem(
    category: ContactCategory,
    onClick: (ContactCategory) -> Unit,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    backgroundSelectedColor: Color = MaterialTheme.colors.onPrimary,
    backgroundColor: Color = MaterialTheme.colors.onPrimary.copy(0.1f),
    textStyle: TextStyle = MaterialTheme.typography.body2,
    textSelectedColor: Color = MaterialTheme.colors.onSecondary,
    textColor: Color = MaterialTheme.colors.onPrimary,
) {
    // Clip comes before background and clickable, so both the fill and the touch ripple follow the
    // 8dp rounded corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) backgroundSelectedColor else backgroundColor)
            .clickable(onClick = { onClick(category) }),
    ) {
        // The text padding sets the chip's size, and the whole Box around it is the tap target.
        Text(
            text = stringResource(category.categoryRes),
            modifier = Modifier.padding(
                horizontal = dimensionResource(
                    id = R.dimen.large_spacing
                ),
                vertical = dimensionResource(id = R.dimen.small_spacing)
            ),
            color = if (isSelected) textSelectedColor else textColor,
            style = textStyle
        )
    }
}

@Preview(name = "Contact List", showBackground = true)
@Composable
fun CountryContactFilterPreview() {
    TelenorAppTheme {
    }
}
