package se.melterel.contactsync.firebase;

import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

/**
 * Sends the response of a handled Firebase message to the backend.
 */
public interface FirebaseResponseInteractor {
    /**
     * @param responseId       the id of the logged-in user the response is sent for.
     * @param firebaseResponse the response built by the message handler.
     */
    void execute(String responseId, FirebaseResponse firebaseResponse);
}
