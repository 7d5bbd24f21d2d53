/*
 * Renders a headed list of country facts with Compose. CountryFactLayout stacks a header above
 * CountryFactList, which emits one CountryFactListItem per fact in list order. Each item shows a
 * bullet and bold name on one row, with the fact text indented below. Spacing, colours and text
 * styles are read from theme composition locals as default parameters, so callers can override
 * them, and the preview wraps everything in the app theme so those locals resolve.
 */
package app.ui.composable.travel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.entity.Country
import app.ui.composable.TextHeaderSmall
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

/**
 * The header defaults to a string resource, and spacingM separates it from the list, while the
 * items themselves are spaced by spacingL.
 */
@Composable
fun CountryFactLayout(
    facts: List<Country.Fact>,
    dimensions: Dimensions = localDimensions.current,
    header: String = stringResource(id = R.string.travel_info_facts_header)
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
    ) {
        TextHeaderSmall(header)

        CountryFactList(
            list = facts
        )
    }
}

/**
 * An empty list yields an empty column, so only the header is shown.
 */
@Composable
private fun CountryFactList(list: List<Country.Fact>, dimensions: Dimensions = localDimensions.current) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
    ) {
        list.forEach {
            CountryFactListItem(
                fact = it
            )
        }
    }
}

/**
 * Both fact.name and fact.fact must be non-null, because the !! operators throw
 * NullPointerException otherwise. The caller's modifier is applied only to the lower text, not to
 * the outer column.
 */
@Composable
fun CountryFactListItem(
    fact: Country.Fact,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current
) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingS),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bullet is decorative, so its contentDescription is null and accessibility
            // services skip it.
            Image(
                painter = painterResource(id = R.drawable.bullet),
                contentDescription = null,
            )

            Text(
                text = fact.name!!,
                color = colors.textHeader,
                style = styles.textSBold
            )
        }
        // Start padding of spacingL indents the fact text under the name row.
        Text(
            text = fact.fact!!,
            modifier = modifier.padding(
                start = dimensions.spacingL
            ),
            color = colors.textHeaderSub,
            style = styles.textS
        )
    }
}

@Preview(showBackground = true)
@Composable
fun CountryFactLayoutPreview() {
    TelenorAppTheme {
        Column(verticalArrangement = Arrangement.spacedBy(localDimensions.current.spacing2xl)) {
            CountryFactLayout(facts = FACTS)

            CountryFactLayout(facts = FACTS, header = "")
        }
    }
}
