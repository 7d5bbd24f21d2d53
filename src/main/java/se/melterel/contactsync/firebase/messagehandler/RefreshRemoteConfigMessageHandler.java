package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.firebase.MessageHandler;

/**
 * The platform tells that the remote config changed: the next fetch skips the cache.
 */
public class RefreshRemoteConfigMessageHandler extends AbstractMessageHandler {

    private final SettingsInterface mSettingsInterface;

    public RefreshRemoteConfigMessageHandler(SettingsInterface settingsInterface) {
        mSettingsInterface = settingsInterface;
    }

    @Override
    public void handleMessage(String key, String value, RemoteMessage.Notification notification, MessageHandler.MessageHandlerResponsListener responseListener) {
        // Only a REQUEST key with value REQUEST_REFRESH_REMOTE_CONFIG is acted on.
        if ("REQUEST".equals(key) && "REQUEST_REFRESH_REMOTE_CONFIG".equals(value)) {
            mSettingsInterface.setForceUpdateRemoteConfig(true);
            responseListener.onMessageHandled(getFirebaseResponse(value));
        }
    }
}
