package app.ui.composable.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.entity.Country
import app.ui.composable.travel.CountryFlag
import app.ui.composable.travel.CurrencyLayout
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles

import no.telenor.sync.R

/** Norwegian krone, the base currency of the converter; a country using it gets no converter. */
private const val BASE_CURRENCY_CODE = "NOK"

/**
 * Inside of [MainCountryContainer]: the country's flag with the welcome text, the currency
 * converter when the country has its own exchange rate, and the link text to the travel info.
 *
 * Typing in the converter sets [isCurrencyEngaged]; the container reports that once.
 */
@Composable
fun MainCountryContainerContent(
    dimensions: Dimensions,
    modifier: Modifier,
    country: Country,
    colors: Colors,
    styles: TextStyles,
    infoText: String,
    linkText: String,
    isCurrencyEngaged: MutableState<Boolean>,
) {
    val textColor = colors.onInformationContainer
    // CurrencyLayout needs the rate, the code and the update time of the rate.
    val hasCurrency = country.currencyRate?.toDoubleOrNull() != null &&
        country.currencyCode != null &&
        country.currencyCode != BASE_CURRENCY_CODE &&
        country.currencyRateLastUpdated != null

    Column(
        modifier = modifier.padding(dimensions.spacingM),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSM),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSM),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CountryFlag(countryCode = country.countryFlagCode, size = 32.dp)
            Text(text = infoText, color = textColor, style = styles.textSBold)
        }

        if (hasCurrency) {
            CurrencyLayout(
                country = country,
                onCurrencyEngaged = { isCurrencyEngaged.value = true },
                timestampColor = textColor,
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = linkText, color = textColor, style = styles.textXs)
            Image(painter = painterResource(R.drawable.arrow_right), contentDescription = null)
        }
    }
}
