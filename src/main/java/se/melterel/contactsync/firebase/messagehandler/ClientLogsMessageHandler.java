/*
 * Answers a push message that asks for client logs: it schedules the log upload work and then
 * reports back through the response listener.
 */
package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.sync.work.LogWorkScheduler;

public class ClientLogsMessageHandler extends AbstractMessageHandler {

    private final LogWorkScheduler mClientLogWorkScheduler;

    public ClientLogsMessageHandler(LogWorkScheduler clientLogWorkScheduler) {
        mClientLogWorkScheduler = clientLogWorkScheduler;
    }

    @Override
    public void handleMessage(String key, String value, RemoteMessage.Notification notification, MessageHandler.MessageHandlerResponsListener responseListener) {
        // Both key and value must match exactly; for any other message nothing is scheduled and
        // the listener is never called.
        if ("REQUEST".equals(key) && "REQUEST_CLIENT_LOGS".equals(value)) {
            mClientLogWorkScheduler.scheduleUploadLogWorker();
            responseListener.onMessageHandled(getFirebaseResponse(value));
        }
    }
}
