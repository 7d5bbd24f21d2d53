/*
 * Initializes Firebase and obtains the messaging token: init starts the Firebase app and launches
 * fetchFcmToken on an IO coroutine, which awaits the token and saves non-empty values to the
 * repository, where getToken reads them.
 */
package se.melterel.contactsync.facade

import android.content.Context
import android.text.TextUtils

import com.google.firebase.FirebaseApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

import se.melterel.contactsync.domain.firebase.FirebaseRepository
import se.melterel.contactsync.firebase.FirebaseMessagingSubscriptionService
import se.melterel.contactsync.log.LogFacade

class FirebaseFacadeImpl(private val firebaseRepository: FirebaseRepository,
                         private val firebaseMessagingSubscriptionService: FirebaseMessagingSubscriptionService)
    : FirebaseFacade, LogFacade {

    override fun init(context: Context) {
        FirebaseApp.initializeApp(context)
        // The new scope is not kept, so init returns before saving and getToken may still give the
        // earlier token.
        CoroutineScope(Dispatchers.IO).launch {
            fetchFcmToken()
        }
    }

    override fun getToken(): String {
        return firebaseRepository.storedToken
    }

    override suspend fun fetchFcmToken(): String? {
        var token: String? = null
        try {
            token = firebaseMessagingSubscriptionService.token.await()
            // A null or empty token is not saved but is still returned.
            if (TextUtils.isEmpty(token)) {
                logger.warn("Failed to fetch Firebase token.")
            } else {
                // Successfully fetched token.
                firebaseRepository.saveFirebaseToken(token!!)
                logger.info("Successfully saved Firebase token: $token")
            }
        } catch (e: Exception) {
            // Exceptions are swallowed, so callers get null instead.
            logger.warn("Failed to fetch Firebase token due to: ${e.message}", e)

        }
        return token
    }

}
