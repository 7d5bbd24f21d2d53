package app.ui.composable.main

import app.entity.Country

/**
 * Sample content for the main screen's previews.
 */
object PreviewContentHelper {

    /** Sweden, with a currency rate so the country card shows its converter. */
    val countrySE: Country
        get() = Country().apply {
            name = "Sweden"
            isoCode = "SE"
            currencyCode = "SEK"
            currencyRate = "0.972"
            currencyRateLastUpdated = "20240101T000000Z"
            countryFlagCode = "SE"
            currencyFlagCode = "SEK"
        }
}
