package se.melterel.contactsync.clientapi.usecase;

/**
 * The Connect tokens: a refresh of the access token, and their removal.
 */
public interface TokenInteractor {

    void refreshToken(Callback<String> callback);

    void invalidateTokens();

    interface Callback<T> {
        void onSuccess(T result);

        void onUnAuthorized();

        void onFailed();
    }
}
