/*
 * Applies the promo rules on top of CountrySettingsModel. Hiding the promo clears its flag. The
 * reminder date is set 14 days after the current time. A stored date of 0 or less counts as unset,
 * and a date earlier than now counts as expired.
 */
package app.travelinfo

import java.util.concurrent.TimeUnit

class CountrySettingsRepository(private val mCountrySettingsModel: CountrySettingsModel) {

    fun showPromo(): Boolean {
        return mCountrySettingsModel.shouldShowCountryPromo()
    }

    fun hidePromo() {
        mCountrySettingsModel.setShouldShowCountryPromo(false)
    }

    fun isPromoReminderDateSet(): Boolean {
        return mCountrySettingsModel.countryPromoReminderDate > 0
    }

    /**
     * This does not check whether a date is set, so an unset 0 also reads as expired.
     */
    fun hasPromoReminderDateExpired(): Boolean {
        return mCountrySettingsModel.countryPromoReminderDate < System.currentTimeMillis()
    }

    fun setPromoReminderDate() {
        mCountrySettingsModel.countryPromoReminderDate =
            System.currentTimeMillis() + COUNTRY_PROMO_REMINDER_TIME
    }

    companion object {
        private const val TAG = "CountrySettingsRepository"
        /**
         * For example, setting the reminder at time T stores T + 1,209,600,000 ms.
         */
        val COUNTRY_PROMO_REMINDER_TIME = TimeUnit.DAYS.toMillis(14)
    }
}
