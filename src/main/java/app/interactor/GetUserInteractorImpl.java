/*
 * Resolves a user ID through a chain of asynchronous Retrofit calls and caches the result in the
 * connect repository. getUser returns early on a missing access token or a cached ID, and
 * otherwise asks the server. A 404 leads either to transforming the signed-in account or to a
 * lookup of verified numbers. That lookup then creates a user, transforms one account, or asks the
 * caller to pick a number. Every success goes through successfullyFetchedUser, which stores the ID
 * before reporting it, and most HTTP results are also sent to analytics.
 */
package app.interactor;

import android.text.TextUtils;

import app.domain.ConnectUserDomainConverter;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;
import app.viewentity.ConnectVerifiedUserView;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.net.restclient.payload.User;
import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectVerifiedMobicalUser;
import se.melterel.contactsync.repository.UserRepository;

public class GetUserInteractorImpl implements GetUserInteractor {

	private final RestClientTelenorNorge mRestClientTelenorNorge;
	private final UserRepository mUserRepository;
	private final TelenorConnectRepository mTelenorConnectRepository;
	private final ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
	private final ConnectUserDomainConverter mDomainConverter;

	public GetUserInteractorImpl(RestClientTelenorNorge restClientTelenorNorge, UserRepository userRepository,
								 TelenorConnectRepository telenorConnectRepository, ClientAnalyticsDispatcher clientAnalyticsDispatcher,
								 ConnectUserDomainConverter domainConverter) {
		mRestClientTelenorNorge = restClientTelenorNorge;
		mUserRepository = userRepository;
		mTelenorConnectRepository = telenorConnectRepository;
		mClientAnalyticsDispatcher = clientAnalyticsDispatcher;
		mDomainConverter = domainConverter;
	}

	@Override
	public void getUser(final Callback callback) {

		// An access token is required before any request. Without it the flow fails at once and
		// makes no network call.
		if (TextUtils.isEmpty(mTelenorConnectRepository.getAccessToken())) {
			callback.onGetUserFailed("Missing accesstoken");
			return;
		}

		// An ID stored by an earlier success is returned directly, so the server is only asked
		// when none is cached.
		if (!TextUtils.isEmpty(mTelenorConnectRepository.getConnectID())) {
			callback.onGetUserSuccess(mTelenorConnectRepository.getConnectID());
			return;
		}

		mRestClientTelenorNorge.getUser().enqueue(new retrofit2.Callback<User>() {
			@Override
			public void onResponse(Call<User> call, Response<User> response) {
				// Analytics records every response, successful or not, with its HTTP code. Network
				// failures use -1 as the code instead.
				mClientAnalyticsDispatcher.trackConnectGetUser(response.isSuccessful(), response.code());
				// A 2xx status with no body fails this test and is not 404, so it ends in the
				// generic failure that reports that 2xx code. The local user record is cleared
				// before the ID is cached.
				if (response.isSuccessful() && response.body() != null) {
					mUserRepository.clearUser();
					successfullyFetchedUser(response, callback);
				} else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
					if (mUserRepository.getUser().isSignedIn()) {
						transformAndGetSignedinUser(callback);
					} else {
						getMSISDNInConnect(callback);
					}
				} else {
					callback.onGetUserFailed("Failed to get user, errorcode = " + response.code());
				}
			}

			@Override
			public void onFailure(Call<User> call, Throwable throwable) {
				mClientAnalyticsDispatcher.trackConnectGetUser(false, -1);
				callback.onGetUserFailed("Failed to get user");
			}
		});
	}

	@Override
	public void transformAndGetUser(String accountId, List<ConnectVerifiedUserView> verifiedPhoneNumbers, final Callback callback) {
		mRestClientTelenorNorge.transformMobicalAccountToConnect(accountId, mDomainConverter.toNumberList(verifiedPhoneNumbers)).enqueue(new retrofit2.Callback<User>() {
			@Override
			public void onResponse(Call<User> call, Response<User> response) {
				mClientAnalyticsDispatcher.trackConnectTransform(response.isSuccessful(), response.code());
				if (response.isSuccessful() && response.body() != null) {
					successfullyFetchedUser(response, callback);
				} else {
					callback.onGetUserFailed("Failed to transform account, errorcode = " + response.code());
				}
			}

			@Override
			public void onFailure(Call<User> call, Throwable throwable) {
				mClientAnalyticsDispatcher.trackConnectTransform(false, -1);
				callback.onGetUserFailed("Failed to transform account");
			}
		});
	}

	/**
	 * Unlike the other calls, an unsuccessful HTTP response here does not end the flow. The local
	 * user is cleared and the verified-number lookup follows. Only a network failure reports
	 * onGetUserFailed.
	 */
	private void transformAndGetSignedinUser(final Callback callback) {
		mRestClientTelenorNorge.transformMobicalAccountForSignedInUser().enqueue(new retrofit2.Callback<User>() {
			@Override
			public void onResponse(Call<User> call, Response<User> response) {
				mClientAnalyticsDispatcher.trackConnectTransform(response.isSuccessful(), response.code());
				if (response.isSuccessful() && response.body() != null) {
					mUserRepository.clearUser();
					successfullyFetchedUser(response, callback);
				} else {
					mUserRepository.clearUser();
					getMSISDNInConnect(callback);
				}
			}

			@Override
			public void onFailure(Call<User> call, Throwable throwable) {
				mClientAnalyticsDispatcher.trackConnectTransform(false, -1);
				callback.onGetUserFailed("Failed to transform account");
			}
		});
	}

	@Override
	public void createAndGetUser(final Callback callback) {
		mRestClientTelenorNorge.createUser().enqueue(new retrofit2.Callback<User>() {
			@Override
			public void onResponse(Call<User> call, Response<User> response) {
				mClientAnalyticsDispatcher.trackConnectCreateUser(response.isSuccessful(), response.code());
				if (response.isSuccessful() && response.body() != null) {
					successfullyFetchedUser(response, callback);
				} else {
					callback.onGetUserFailed("Failed to create user, errorcode = " + response.code());
				}
			}

			@Override
			public void onFailure(Call<User> call, Throwable throwable) {
				mClientAnalyticsDispatcher.trackConnectCreateUser(false, -1);
				callback.onGetUserFailed("Failed to create user");
			}
		});
	}

	/**
	 * Every caller checks that the body is non-null first. The ID is stored before the callback,
	 * so the next getUser returns it without a request.
	 */
	private void successfullyFetchedUser(Response<User> response, Callback callback) {
		User user = response.body();
		mTelenorConnectRepository.setConnectID(user.getId());
		callback.onGetUserSuccess(user.getId());
	}

	/**
	 * Chooses by count. A null or empty list creates a new user, and one entry transforms that
	 * account directly. Two or more entries go to onNumberRequired so the caller can choose.
	 * Example: three entries produce onNumberRequired with three converted views.
	 */
	private void getMSISDNInConnect(final Callback callback) {
		mRestClientTelenorNorge.getVerifiedMSISDNsPresentInMobical().enqueue(new retrofit2.Callback<List<ConnectVerifiedMobicalUser>>() {
			@Override
			public void onResponse(Call<List<ConnectVerifiedMobicalUser>> call, Response<List<ConnectVerifiedMobicalUser>> response) {
				if (response.isSuccessful()) {
					List<ConnectVerifiedMobicalUser> verifiedPhoneNumbers = response.body();
					if (verifiedPhoneNumbers == null || verifiedPhoneNumbers.size() == 0) {
						createAndGetUser(callback);
					} else if (verifiedPhoneNumbers.size() == 1) {
						transformAndGetUser(verifiedPhoneNumbers.get(0).getUserId(), mDomainConverter.toConnectVerifiedUserViewList(verifiedPhoneNumbers), callback);
					} else {
						callback.onNumberRequired(mDomainConverter.toConnectVerifiedUserViewList(verifiedPhoneNumbers));
					}
				} else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
					createAndGetUser(callback);
				} else {
					callback.onGetUserFailed("Failed to fetch numbers, errorcode = " + response.code());
				}
			}

			@Override
			public void onFailure(Call<List<ConnectVerifiedMobicalUser>> call, Throwable throwable) {
				callback.onGetUserFailed("Failed to fetch numbers");
			}
		});
	}

}
