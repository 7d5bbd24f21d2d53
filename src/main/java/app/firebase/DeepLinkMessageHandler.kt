/*
 * Turns a push message that carries an app deep-link URI into a local notification whose route is
 * taken from that URI. handleMessage checks the key and the URI prefix, shows the notification on
 * the remote-message channel, and then reports the message as handled.
 */
package app.firebase

import com.google.firebase.messaging.RemoteMessage

import se.melterel.contactsync.firebase.MessageHandler
import se.melterel.contactsync.firebase.messagehandler.AbstractMessageHandler
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.CoreNotifications

class DeepLinkMessageHandler(private val mAppNotificationManager: AppNotificationManager) :
    AbstractMessageHandler(), LogFacade {

    override fun handleMessage(
        messageKey: String,
        messageValue: String,
        notification: RemoteMessage.Notification?,
        messageHandlerResponsListener: MessageHandler.MessageHandlerResponsListener
    ) {
        logger.debug("handleMessage, messageKey: $messageKey, messageValue: $messageValue")

        // The value only has to contain the prefix, not start with it, and a notification payload
        // is required; anything else is dropped without calling the listener.
        if (messageKey == "uri" && messageValue.contains("sehvem://app/") && notification != null) {
            logger.info("is deep link uri message, title: {}, text: {}, channel: {}", notification.title, notification.body, notification.channelId)
            mAppNotificationManager.showNotification(
                CoreNotifications.remoteMessage,
                AppNotificationPayload(
                    notification.title!!,
                    notification.body!!,
                    CoreNotifications.remoteMessage.id,
                    messageValue.substringAfter("sehvem://app/")
                )
            )
            messageHandlerResponsListener.onMessageHandled(getFirebaseResponse("$messageKey:$messageValue"))
        }
    }
}
