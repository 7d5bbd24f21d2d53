/*
 * Holds a composable that renders MainCountryContainer for one sample country, with its name,
 * codes, currency rate and update time set by hand after construction and no-op click and press
 * handlers.
 */
package app.ui.composable.main

import androidx.compose.runtime.Composable
import app.entity.Country

object `ComposableSingletons$MainCountryContainerKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        val country = Country()
        country.name = "Sweden"
        country.isoCode = "SE"
        country.currencyRateLastUpdated = "20240101T000000Z"
        country.currencyRate = "0.972"
        country.currencyCode = "SEK"
        country.countryFlagCode = "SE"
        country.currencyFlagCode = "SEK"
        MainCountryContainer(country = country, onClick = {}, onPressChange = {})
    }
}
