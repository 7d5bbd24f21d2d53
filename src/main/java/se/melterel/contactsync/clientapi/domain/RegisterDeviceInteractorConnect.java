package se.melterel.contactsync.clientapi.domain;

import androidx.annotation.NonNull;

import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;

/**
 * Registers the device through the device client, which puts the device (with its Firebase token)
 * to the backend for the given user.
 */
public class RegisterDeviceInteractorConnect implements RegisterDeviceInteractor {

    private final RegisterDeviceClient mRegisterDeviceClient;

    public RegisterDeviceInteractorConnect(RegisterDeviceClient registerDeviceClient) {
        mRegisterDeviceClient = registerDeviceClient;
    }

    @Override
    public void execute(@NonNull String userId, @NonNull RegisterDeviceCallback callback) {
        mRegisterDeviceClient.registerDevice(userId, callback);
    }
}
