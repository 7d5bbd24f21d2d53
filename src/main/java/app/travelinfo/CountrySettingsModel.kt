/*
 * Holds the travel-info promo's show flag and its reminder timestamp.
 */
package app.travelinfo

interface CountrySettingsModel {
    fun shouldShowCountryPromo(): Boolean
    fun setShouldShowCountryPromo(shouldShowCountryPromo: Boolean)
    var countryPromoReminderDate: Long
}
