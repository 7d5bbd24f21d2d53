package se.melterel.contactsync.clientapi.usecase;

import se.melterel.contactsync.net.restclient.payload.User;

/**
 * Logs the given server user in on this device.
 */
public interface LoginInteractor {

    /**
     * The callback gets true once the device is registered and the sync account is set up, or a
     * failure message.
     */
    void login(User user, InteractorCallback<Boolean> callback);
}
