/*
 * Implements GetUserInteractor without any network calls. getUser always asks the caller to pick
 * from three fixed numbers. The transform and create methods log their input and then report
 * failure through onGetUserFailed.
 */
package app.interactor;

import android.util.Log;

import app.domain.ConnectUserDomainConverter;
import app.viewentity.ConnectVerifiedUserView;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectVerifiedMobicalUser;

public class GetUserInteractorMock implements GetUserInteractor {

	private static final String TAG = GetUserInteractorMock.class.getSimpleName();

	private final ConnectUserDomainConverter mDomainConverter;

	public GetUserInteractorMock(ConnectUserDomainConverter domainConverter) {
		mDomainConverter = domainConverter;
	}

	@Override
	public void getUser(Callback callback) {
		Log.d(TAG, "getUser");
		List<ConnectVerifiedMobicalUser> verifiedMobicalUsers = new ArrayList<>();
		verifiedMobicalUsers.add(createConnectVerifiedMobicalUser("123456789", 0));
		// The three lastSynchronized values are zero, half the current epoch milliseconds, and the
		// current time. This gives three distinct timestamps in ascending order.
		verifiedMobicalUsers.add(createConnectVerifiedMobicalUser("987654321", System.currentTimeMillis() / 2));
		verifiedMobicalUsers.add(createConnectVerifiedMobicalUser("1487258369", System.currentTimeMillis()));

		callback.onNumberRequired(mDomainConverter.toConnectVerifiedUserViewList(verifiedMobicalUsers));
	}

	@Override
	public void transformAndGetUser(String accountId, List<ConnectVerifiedUserView> verifiedPhoneNumbers, Callback callback) {
		Log.d(TAG, "transform number " + accountId);
		// Calls toString on the list, so a null list throws here before the callback is reached.
		Log.d(TAG, "from list of numbers: " + verifiedPhoneNumbers.toString());
		callback.onGetUserFailed("this is just a test");
	}

	@Override
	public void createAndGetUser(Callback callback) {
		Log.d(TAG, "create new user");
		callback.onGetUserFailed("this is just a test");
	}

	/**
	 * Builds a payload object with only the user ID and the last sync time set.
	 */
	private ConnectVerifiedMobicalUser createConnectVerifiedMobicalUser(String userId, long lastSynchronized) {
		ConnectVerifiedMobicalUser verifiedMobicalUser = new ConnectVerifiedMobicalUser();
		verifiedMobicalUser.setUserId(userId);
		verifiedMobicalUser.setLastSynchronized(lastSynchronized);
		return verifiedMobicalUser;
	}

}
