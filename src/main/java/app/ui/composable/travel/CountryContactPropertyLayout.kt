/*
 * Shows a header text above a scrollable list of strings, one Text per string. Style and color
 * choices flow from the layout to the list and on to each row, so theme defaults resolved at the
 * top apply to every row; header, list and rows share the same smallest_spacing gap.
 */
package app.ui.composable.travel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import no.telenor.sync.R

/**
 * The default arguments read MaterialTheme, which is only possible because defaults of a
 * composable are evaluated in composition.
 */
@Composable
fun CountryContactPropertyLayout(
    header: String,
    properties: List<String>,
    headerStyle: TextStyle = MaterialTheme.typography.caption.copy(
        fontWeight = FontWeight.Light
    ),
    headerColor: Color = MaterialTheme.colors.onPrimary,
    propertyStyle: TextStyle = MaterialTheme.typography.body1,
    propertyColor: Color = MaterialTheme.colors.onPrimary
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.smallest_spacing)
        )
    ) {
        Text(
            text = header,
            color = headerColor,
            style = headerStyle
        )
        // With an empty list the header still shows and the list takes no row space.
        CountryContactPropertyList(
            properties = properties,
            propertyStyle = propertyStyle,
            propertyColor = propertyColor
        )
    }
}

/**
 * TODO? Ideally the maxHeight would be set based on an upper bound for the text size and number of lines needed.
 */
@Composable
fun CountryContactPropertyList(
    properties: List<String>,
    propertyStyle: TextStyle,
    propertyColor: Color,
    modifier: Modifier = Modifier,
) {
    // Remembered so the scroll position survives recomposition.
    val lazyListState: LazyListState = rememberLazyListState()
    // The finite height cap lets this lazy list sit inside a vertically scrolling parent, where
    // unbounded height constraints would fail to measure.
    LazyColumn(
        modifier = modifier.heightIn(max = 2000.dp),
        state = lazyListState,
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.smallest_spacing)
        ),
    ) {
        // With no key given, rows are identified by position, so duplicate strings are allowed.
        items(properties) { property ->
            CountryContactPropertyListItem(
                property = property,
                propertyStyle = propertyStyle,
                propertyColor = propertyColor
            )
        }
    }
}

@Composable
fun CountryContactPropertyListItem(
    property: String,
    propertyStyle: TextStyle,
    propertyColor: Color
) {
    Text(
        text = property,
        color = propertyColor,
        style = propertyStyle
    )
}
