package se.melterel.contactsync.firebase

import com.google.android.gms.tasks.Task

/**
 * Access to this app instance's Firebase Cloud Messaging registration.
 */
interface FirebaseMessagingSubscriptionService {
    /**
     * The registration token, fetched from Firebase. The task fails when no token can be
     * obtained, for example without network on first use.
     */
    val token: Task<String>
}
