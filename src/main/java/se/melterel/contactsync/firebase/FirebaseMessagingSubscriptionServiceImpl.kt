package se.melterel.contactsync.firebase

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Backed by the default [FirebaseMessaging] instance, so the default FirebaseApp must be
 * initialized before [token] is read.
 */
class FirebaseMessagingSubscriptionServiceImpl : FirebaseMessagingSubscriptionService {
    override val token: Task<String>
        get() = FirebaseMessaging.getInstance().token
}
