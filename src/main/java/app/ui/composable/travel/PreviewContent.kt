package app.ui.composable.travel

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

import app.entity.Country

/**
 * Draws preview content on the theme's background colour, so light and dark previews show the
 * colours the screens have.
 */
@Composable
fun BackgroundSurface(content: @Composable () -> Unit) {
    Surface(color = MaterialTheme.colorScheme.background, content = content)
}

/**
 * Sample countries for the travel previews.
 */
object Countries {

    /** New Zealand, with a currency rate so the converter has something to convert. */
    val newZealand: Country
        get() = Country().apply {
            name = "New Zealand"
            isoCode = "NZ"
            currencyCode = "NZD"
            currencyRate = "0.155"
            currencyRateLastUpdated = "20240101T000000Z"
            countryFlagCode = "NZ"
            currencyFlagCode = "NZ"
        }
}

/**
 * Sample facts for the CountryFactLayout previews, "Some name1" to "Some name3".
 */
val FACTS: List<Country.Fact> = (1..3).map { i ->
    Country.Fact().apply {
        name = "Some name$i"
        fact = "Some fact$i"
    }
}
