/*
 * Reports a user lookup's outcome to the screen: a token, a failure message, or numbers to choose
 * from.
 */
package app.view;

import app.viewentity.ConnectVerifiedUserView;

import java.util.List;

public interface GetUserView {
	void showGetUserSuccess(String token);
	void showGetUserFailed(String message);
	void showGetUserChooseNumber(List<ConnectVerifiedUserView> users);
}
