package se.melterel.contactsync.firebase.messagehandler;

import androidx.annotation.NonNull;

import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

/**
 * Base class of the message handlers: gives them the response that reports a handled message to
 * the backend.
 */
public abstract class AbstractMessageHandler implements MessageHandler {

    /**
     * Builds the response for a handled message.
     *
     * @param response what was handled, for example the request value "REQUEST_CLIENT_LOGS" or
     *                 "deepLink:numberLookup" for a key and value pair.
     */
    @NonNull
    protected FirebaseResponse getFirebaseResponse(@NonNull String response) {
        return new FirebaseResponse(response);
    }
}
