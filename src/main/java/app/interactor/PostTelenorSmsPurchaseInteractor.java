/*
 * Contract for reporting an SMS purchase outcome, either with an error code or as a timeout,
 * through a callback.
 */
package app.interactor;

import androidx.annotation.NonNull;

import se.melterel.contactsync.clientapi.usecase.InteractorCallback;

public interface PostTelenorSmsPurchaseInteractor {

	void postSuccess(int errorCode, @NonNull InteractorCallback<Void> callback);

	void postTimeout(@NonNull InteractorCallback<Void> callback);

}
