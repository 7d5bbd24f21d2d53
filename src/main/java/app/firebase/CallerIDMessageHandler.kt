/*
 * Turns a push message whose key and value mark it as a number-lookup message into a local
 * notification carrying the lookup route. handleMessage checks the key, the value and whether a
 * notification payload is present, shows the notification on the remote-message channel through
 * the injected manager, and then reports the message as handled. A message that does not match is
 * ignored, and the listener is not called for it.
 */
package app.firebase

import app.ui.composable.app.NavScreen

import com.google.firebase.messaging.RemoteMessage

import se.melterel.contactsync.firebase.MessageHandler
import se.melterel.contactsync.firebase.messagehandler.AbstractMessageHandler
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.CoreNotifications

class CallerIDMessageHandler(private val mAppNotificationManager: AppNotificationManager) :
    AbstractMessageHandler(), LogFacade {
    companion object {
        private const val CALLER_ID_KEY = "deepLink"
        private const val CALLER_ID_VALUE = "numberLookup"
    }

    /** if the message has key "deepLink" with value "numberLookup" and a notification, the device shows the
     * caller id notification
     */
    override fun handleMessage(messageKey: String, messageValue: String,
                               notification: RemoteMessage.Notification?, messageHandlerResponsListener: MessageHandler.MessageHandlerResponsListener) {
        logger.error("handleMessage, messageKey: " + messageKey + ", messageValue: " + messageValue)
        if (CALLER_ID_KEY == messageKey && CALLER_ID_VALUE == messageValue && notification != null) {
            logger.error("is caller id message, title: " + notification.title + ", text: " + notification.body + ", channel: " + notification.channelId)
            // The title and body are asserted non-null, so a matching message whose notification
            // lacks either throws here, before the listener is told.
            mAppNotificationManager.showNotification(CoreNotifications.remoteMessage,
                    AppNotificationPayload(notification.title!!,notification.body!!,
                        CoreNotifications.remoteMessage.id, NavScreen.Lookup.route))
            // The response id is the key and value joined by a colon, e.g.
            // "deepLink:numberLookup".
            messageHandlerResponsListener.onMessageHandled(getFirebaseResponse(messageKey + ":" + messageValue))
        }
    }
}
