package se.melterel.contactsync.firebase;

import androidx.annotation.NonNull;

/**
 * Registers this device, with its current Firebase Cloud Messaging token, for a user on the
 * backend.
 */
public interface RegisterDeviceInteractor {

    /**
     * Starts the registration and returns at once. Exactly one callback method is called when it
     * is done.
     */
    void execute(@NonNull String userId, @NonNull RegisterDeviceCallback callback);

    /**
     * Result of a registration. The interactor calls {@link #onSuccess()} or
     * {@link #onError(Throwable)}. Their default implementations forward to
     * {@link #onRegisteredSuccessfully()} and {@link #onFailedToRegisterDevice()}, so a caller
     * overrides whichever pair it needs.
     */
    interface RegisterDeviceCallback {

        default void onSuccess() {
            onRegisteredSuccessfully();
        }

        default void onError(@NonNull Throwable error) {
            onFailedToRegisterDevice();
        }

        default void onRegisteredSuccessfully() {
        }

        default void onFailedToRegisterDevice() {
        }
    }
}
