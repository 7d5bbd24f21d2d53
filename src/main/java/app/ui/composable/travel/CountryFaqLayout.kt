/*
 * Shows a headed list of expandable question and answer rows for a country. CountryFaqLayout owns
 * one engagement flag and passes a setter down through CountryFaqList to every CountryFaqListItem.
 * Each row keeps its own expanded state, so a tap flips only that row's answer but also sets the
 * shared flag. A LaunchedEffect keyed on the flag then calls onFaqEngaged.
 */
package app.ui.composable.travel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.entity.Country
import app.ui.composable.Expandable
import app.ui.composable.TextHeaderSmall
import app.ui.composable.clickableNoIndication
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

import unnamed.Expander
import unnamed.ExpanderState

@Composable
fun CountryFaqLayout(
    faqs: List<Country.Faq>,
    onFaqEngaged: () -> Unit,
    header: String = stringResource(R.string.travel_info_faqs_header),
) {
    // Only ever set to true. Later taps write the same value, so the effect below is not
    // relaunched and onFaqEngaged fires once while this state is remembered.
    var isFaqEngaged by remember { mutableStateOf(false) }
    // Reports engagement once the first FAQ item has been tapped
    LaunchedEffect(isFaqEngaged) {
        // The effect also runs on first composition while the flag is still false, and this check
        // stops that run from reporting.
        if (isFaqEngaged) {
            onFaqEngaged()
        }
    }

    // The header sits above the list, and the list gets a lambda that only raises the flag.
    // Expansion itself is handled inside each row.
    Column {
        TextHeaderSmall(header)
        CountryFaqList(
            faqs = faqs,
            onClick = {
                isFaqEngaged = true
            }
        )
    }
}

@Composable
fun CountryFaqList(faqs: List<Country.Faq>, onClick: () -> Unit, colors: Colors = localColors.current) {
    // Every entry, including the last, is followed by a one-pixel divider. An empty list gives an
    // empty column with no divider.
    Column {
        for (faq in faqs) {
            // Rows are not keyed, so each row's remembered expanded state follows its position in
            // the list rather than the FAQ itself.
            CountryFaqListItem(faq, onClick = onClick)
            HorizontalDivider(thickness = 1.dp, color = colors.dividerLight)
        }
    }
}

@Composable
fun CountryFaqListItem(
    faq: Country.Faq,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
) {
    // Each row starts collapsed, which matches the CLOSED initial state given to Expander below.
    var expanded by remember { mutableStateOf(false) }
    // Keyed on onClick, so a new callback replaces the cached action. Reading and writing expanded
    // goes through state, so the cached lambda never sees a stale value.
    val onClickAction = remember(onClick) {{
        expanded = !expanded
        onClick()
    }}

    // The click sits on the outer Box, so a tap anywhere in the row, answer included, toggles it.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.clickableNoIndication(onClickAction)
    ) {
        Column(modifier = modifier.padding(vertical = dimensions.spacingL)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // question must be non-null, or composing the row throws.
                Text(
                    text = faq.question!!,
                    modifier = modifier.weight(1f),
                    color = colors.countryFaqTitle,
                    style = styles.textSBold,
                )
                // Expander gets expanded as a lambda, so it reads the current value each time it
                // evaluates it.
                Expander(
                    expanded = { expanded },
                    initialState = ExpanderState.CLOSED,
                )
            }
            Expandable(visible = expanded) {
                // answer must be non-null whenever this content is composed.
                Text(
                    text = faq.answer!!,
                    modifier = modifier.padding(top = dimensions.spacingM),
                    color = colors.countryFaqText,
                    style = styles.textS,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------------------------------------------------
// Previews ------------------------------------------------------------------------------------------------------------

@Preview(showBackground = true)
@Composable
fun CountryFaqLayoutPreview(
) = TelenorAppTheme {
    // Three identical entries preview the dividers between rows, and onFaqEngaged does nothing
    // here.
    CountryFaqLayout(
        header = "FREQUENTLY ASKED QUESTIONS",
        faqs = listOf(
            Country.Faq().apply {
                question = "What apps are available for free when traveling?"
                answer = "You can use for unlimited data when traveling to some countries. Access to these apps counts towards your data package. See the Compare Network page for more information"
            },
            Country.Faq().apply {
                question = "What apps are available for free when traveling?"
                answer = "You can use for unlimited data when traveling to some countries. Access to these apps counts towards your data package. See the Compare Network page for more information"
            },
            Country.Faq().apply {
                question = "What apps are available for free when traveling?"
                answer = "You can use for unlimited data when traveling to some countries. Access to these apps counts towards your data package. See the Compare Network page for more information"
            },
        ),
        onFaqEngaged = {},
    )
}

@Preview(showBackground = true)
@Composable
fun CountryFaqListItemPreview(
) = TelenorAppTheme {
    // A single row renders collapsed, showing only the question until it is tapped.
    CountryFaqListItem(
        faq = Country.Faq().apply {
            question = "What apps are available for free when traveling?"
            answer = "You can use for unlimited data when traveling to some countries. Access to these apps counts towards your data package. See the Compare Network page for more information"
        },
        onClick = {},
    )
}
