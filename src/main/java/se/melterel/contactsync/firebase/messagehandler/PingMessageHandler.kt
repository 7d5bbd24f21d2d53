package se.melterel.contactsync.firebase.messagehandler

import com.google.firebase.messaging.RemoteMessage
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.firebase.MessageHandler
import se.melterel.contactsync.sync.service.AutoSyncHttpClient

/**
 * Just a ping implementation where platform sends a ping request to device in order to determine if
 * device is up and running. This implementation will respond by invoking a post of the auto-sync
 * work info to server.
 */
class PingMessageHandler(
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mAutoSyncHttpClient: AutoSyncHttpClient,
) : AbstractMessageHandler() {

    /**
     * Only key "REQUEST" with value "REQUEST_PING" has an effect. Any other key or value is
     * ignored, and no reply goes through the response listener.
     */
    override fun handleMessage(
        messageKey: String,
        messageValue: String,
        notification: RemoteMessage.Notification?,
        messageHandlerResponseListener: MessageHandler.MessageHandlerResponsListener,
    ) {
        when (messageKey) {
            KEY_REQUEST -> when (messageValue) {
                // The reply to a ping is a post of the auto-sync work info to the server, made
                // through the HTTP client.
                REQUEST_PING -> mAutoSyncHttpClient.postAutoSyncWorkInfo()
            }
        }
    }

    private fun handlePingMessage(
        messageValue: String,
        messageHandlerResponseListener: MessageHandler.MessageHandlerResponsListener,
        userId: String,
    ) {
    }

    companion object {
        // constants.
        private const val KEY_REQUEST: String = "REQUEST"
        private const val REQUEST_PING = "REQUEST_PING"
    }
}
