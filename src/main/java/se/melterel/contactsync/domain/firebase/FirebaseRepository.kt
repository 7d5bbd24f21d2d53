package se.melterel.contactsync.domain.firebase

import se.melterel.contactsync.clientapi.repository.SettingsStorage

/**
 * Keeps the Firebase Cloud Messaging token in the settings storage, so the last known token is
 * available without asking Firebase (for example when the device is sent to the backend).
 */
class FirebaseRepository(private val mSettingsStorage: SettingsStorage) {

    /**
     * The stored token, or an empty string when none has been stored.
     */
    val storedToken: String
        get() = mSettingsStorage.getSetting(KEY_FIREBASE_TOKEN, "") ?: ""

    fun saveFirebaseToken(token: String) {
        mSettingsStorage.putSetting(KEY_FIREBASE_TOKEN, token)
    }

    companion object {
        private const val KEY_FIREBASE_TOKEN = "firebase_token"
    }
}
