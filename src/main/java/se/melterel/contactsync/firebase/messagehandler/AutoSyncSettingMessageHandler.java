package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.firebase.MessageHandler;

/**
 * The platform turns the account's automatic sync on or off: key AUTO_SYNC, value true or false.
 */
public class AutoSyncSettingMessageHandler extends AbstractMessageHandler {

    private final AccountManagerService mAccountManagerService;

    public AutoSyncSettingMessageHandler(AccountManagerService accountManagerService) {
        mAccountManagerService = accountManagerService;
    }

    @Override
    public void handleMessage(String key, String value, RemoteMessage.Notification notification, MessageHandler.MessageHandlerResponsListener responseListener) {
        if ("AUTO_SYNC".equals(key) && ("true".equals(value) || "false".equals(value))) {
            mAccountManagerService.setAutoSync(Boolean.parseBoolean(value));
            responseListener.onMessageHandled(getFirebaseResponse(key + ":" + value));
        }
    }
}
