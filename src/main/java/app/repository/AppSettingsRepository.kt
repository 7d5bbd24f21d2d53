/*
 * Persists two app values through SettingsStorage-backed property delegates: a flag for whether
 * the rate-app prompt was shown, and a resume-attempt counter stored as a decimal string that
 * defaults to "0". Every public method is suspend and switches to Dispatchers.IO before reading or
 * writing a delegated property.
 */
package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.domain.boolean_
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

class AppSettingsRepository(mSettingsStorage: SettingsStorage) {

    private var _hasShownRateApp: Boolean by boolean_(mSettingsStorage,
            false,
            SHOWN_RATE_APP)

    private var _appResumeAttempts: String by string(mSettingsStorage,
            "0",
            APP_RESUME_ATTEMPTS)

    suspend fun setHasShownRateApp(hasShown: Boolean) {
        withContext(Dispatchers.IO) { _hasShownRateApp = hasShown }
    }


    suspend fun hasShownRateApp(): Boolean = withContext(Dispatchers.IO) {
        _hasShownRateApp
    }

    suspend fun incrementAppResumeAttempts() {
        withContext(Dispatchers.IO) {
            // Parses the stored string, adds one and writes it back, so "4" becomes "5"; toInt
            // throws NumberFormatException if the stored text is not a decimal integer.
            var appResumeAttempts = _appResumeAttempts.toInt()
            _appResumeAttempts = (++appResumeAttempts).toString()
        }
    }

    suspend fun getAppResumeAttempts(): String = withContext(Dispatchers.IO) {
        _appResumeAttempts
    }

    companion object {
        private const val SHOWN_RATE_APP = "shown_rate_app"
        private const val APP_RESUME_ATTEMPTS = "app_resume_attempts"

    }
}
