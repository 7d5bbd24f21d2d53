/*
 * Keeps two country settings in persistent settings storage: whether the promo shows (default
 * true) and the last refresh time. Every read and write switches to the IO dispatcher first.
 */
package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.domain.boolean
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

class CountrySettingsRepository(mSettingsStorage: SettingsStorage) {
    companion object {
        const val COUNTRY_SHOW_PROMO_KEY = "country_show_promo"
        const val COUNTRY_LAST_REFRESH_TIME_KEY = "country_last_refresh_time"
    }

    private var _showPromo by mSettingsStorage.boolean(true, COUNTRY_SHOW_PROMO_KEY)
    /**
     * The refresh time is stored as text, so the setter writes time.toString() and the getter
     * parses it back with toLong(). For example, 42 is stored as "42" and read back as 42. A
     * stored value that is not a number throws NumberFormatException on read.
     */
    private var _lastRefreshTime by mSettingsStorage.string("0", COUNTRY_LAST_REFRESH_TIME_KEY)

    suspend fun showCountryPromo(): Boolean {
        return withContext(Dispatchers.IO) {
            _showPromo
        }
    }

    suspend fun setShowCountryPromo(showPromo: Boolean) {
        withContext(Dispatchers.IO) {
            _showPromo = showPromo
        }
    }

    suspend fun getLastRefreshTime(): Long {
        return withContext(Dispatchers.IO) {
            _lastRefreshTime.toLong()
        }
    }

    suspend fun setLastRefreshTime(time: Long) {
        withContext(Dispatchers.IO) {
            _lastRefreshTime = time.toString()
        }
    }
}
