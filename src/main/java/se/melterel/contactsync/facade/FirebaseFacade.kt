package se.melterel.contactsync.facade

import android.content.Context

/**
 * Firebase set-up and the Firebase Cloud Messaging token of this app instance.
 */
interface FirebaseFacade {
    /**
     * Initializes Firebase for the application and refreshes the stored token in the background.
     */
    fun init(context: Context)

    /**
     * The last stored token, or an empty string when none has been stored yet.
     */
    fun getToken(): String

    /**
     * Fetches the current token from Firebase and stores it. Returns null when no token could be
     * fetched.
     */
    suspend fun fetchFcmToken(): String?
}
