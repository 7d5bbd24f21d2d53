package se.melterel.contactsync.clientapi.usecase;

/**
 * Receives the outcome of an asynchronous interactor call: exactly one of the two methods is
 * called once per call.
 *
 * @param <T> type of the result; interactors without a result use {@link Void} and pass null
 */
public interface InteractorCallback<T> {

    void onSuccess(T result);

    void onFailure(String errorMsg);
}
