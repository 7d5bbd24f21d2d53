/*
 * A Hilt-injected messaging service that logs each incoming push message at debug level and then
 * hands it to the MyFirebaseMessagingService base for the actual handling.
 */
package app.firebase

import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import se.melterel.contactsync.firebase.MyFirebaseMessagingService

import se.melterel.contactsync.log.LogFacade

@AndroidEntryPoint(MyFirebaseMessagingService::class)
class TNFirebaseMessagingService : Hilt_TNFirebaseMessagingService(), LogFacade {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logger.debug("onMessageReceived: {}", remoteMessage)
        super.onMessageReceived(remoteMessage)
    }
}
