package se.melterel.contactsync.firebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

/**
 * Handles one data entry (key and value) of a Firebase Cloud Messaging message. A handler that
 * acts on the entry reports it through the response listener, which forwards the response to the
 * backend.
 */
public interface MessageHandler {

    /**
     * @param messageKey      the key of the data entry.
     * @param messageValue    the value of the data entry.
     * @param notification    the message's notification part, or null when it has none.
     * @param responseListener told about each entry that was acted on.
     */
    void handleMessage(@NonNull String messageKey,
                       @NonNull String messageValue,
                       @Nullable RemoteMessage.Notification notification,
                       @NonNull MessageHandlerResponsListener responseListener);

    /**
     * Receives the response of a handled message.
     */
    interface MessageHandlerResponsListener {
        void onMessageHandled(@NonNull FirebaseResponse firebaseResponse);
    }
}
