package app.ui.composable.travel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.entity.Country
import app.ui.composable.TextHeaderSmall
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Generates a box with country currency information
 *
 * @param [country] Country object used to generate box content
 * @param [onCurrencyEngaged] Function called when user engages currency information
 * @param [dimensions] Dimensions used in composable (can be manually overridden)
 * @param [title] Title above info box
 */
@Composable
fun CountryCurrencyLayout(
    country: Country,
    onCurrencyEngaged: () -> Unit,
    dimensions: Dimensions = LocalDimensions.current,
    title: String = stringResource(R.string.travel_info_currency_header)
) {
    // This is kept with remember rather than rememberSaveable, so the flag starts false again each
    // time the layout re-enters composition.
    var isCurrencyEngaged by remember {
        mutableStateOf(false)
    }

    // The effect is keyed on this flag, and the flag is never set back to false. So
    // onCurrencyEngaged runs at most once while the layout stays in composition, because later
    // engagements leave the key unchanged.
    LaunchedEffect(isCurrencyEngaged) {
        if (isCurrencyEngaged) onCurrencyEngaged.invoke()
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
    ) {
        TextHeaderSmall(text = title)

        // This only sets the flag. The callback itself runs from the effect above.
        CurrencyLayout(
            country = country,
            onCurrencyEngaged = {
                isCurrencyEngaged = true
            }
        )
    }
}

/**
 * Preview of [CountryCurrencyLayout]
 */
@Preview
@Composable
fun CountryCurrencyLayoutPreview() {
    TelenorAppTheme {
        CountryCurrencyLayout(
            country = Country().apply {
                isoCode = "fi"
                name = "Finland"
                currencyCode = "USD"
                currencyRate = "0.2"
            },
            onCurrencyEngaged = { }
        )
    }
}
