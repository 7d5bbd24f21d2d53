/*
 * Contract for resolving the user's ID, possibly by transforming an existing account or creating
 * one. The callback may instead ask the caller to choose among verified numbers.
 */
package app.interactor;

import app.viewentity.ConnectVerifiedUserView;

import java.util.List;

public interface GetUserInteractor {

	void getUser(Callback callback);

	void transformAndGetUser(String accountId, List<ConnectVerifiedUserView> verifiedPhoneNumbers, Callback callback);

	void createAndGetUser(Callback callback);

	interface Callback {
		void onGetUserSuccess(String userId);

		void onGetUserFailed(String reason);

		void onNumberRequired(List<ConnectVerifiedUserView> phoneNumbers);
	}

}
