/*
 * Implements TokenInteractor on top of the static ConnectSdk API and the connect repository.
 * refreshToken asks the SDK for a valid access token, stores it in the repository and passes it to
 * the callback. Each outcome except noSignedInUser is also sent to analytics. invalidateTokens
 * clears the repository and logs out of the SDK, and it is reused when a refresh is rejected as
 * unauthorized.
 */
package app.interactor;

import android.util.Log;

import app.util.ClientAnalyticsDispatcher;

import com.talrimex.connect.ConnectSdk;
import com.talrimex.connect.id.AccessTokenCallback;
import com.talrimex.connect.id.ConnectTokensTO;

import retrofit2.Call;
import retrofit2.Response;

import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;

public class TokenInteractorTelenorNorge implements TokenInteractor {

	private static final String TAG = TokenInteractorTelenorNorge.class.getSimpleName();
	private final TelenorConnectRepository mTelenorConnectRepository;
	private final ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

	public TokenInteractorTelenorNorge(TelenorConnectRepository telenorConnectRepository, ClientAnalyticsDispatcher clientAnalyticsDispatcher) {
		mTelenorConnectRepository = telenorConnectRepository;
		mClientAnalyticsDispatcher = clientAnalyticsDispatcher;
	}

	@Override
	public void invalidateTokens() {
		mTelenorConnectRepository.clearTelenorConnectRepository();
		ConnectSdk.logout();
	}

	@Override
	public void refreshToken(final Callback<String> callback) {
		Log.d(TAG, "getValidAccessToken");
		ConnectSdk.getValidAccessToken(new AccessTokenCallback() {
			@Override
			public void success(String accessToken) {
				mTelenorConnectRepository.setAccessToken(accessToken);
				// Success is always recorded with the label "200", whatever the underlying
				// response was.
				mClientAnalyticsDispatcher.trackRefreshTokens(true, "200");
				callback.onSuccess(accessToken);
			}

			@Override
			public void unsuccessfulResult(Response response, boolean userHasBeenLoggedOut) {
				String errorLabel = getErrorLabel(response);
				mClientAnalyticsDispatcher.trackRefreshTokens(false, errorLabel);
				// Any 4xx response counts as unauthorized, so stored tokens are cleared and the
				// SDK is logged out before the callback. Example: 401 or 403 leads to
				// onUnAuthorized, while 500 or a null response leads to onFailed.
				if (isUnauthorized(response)) {
					invalidateTokens();
					callback.onUnAuthorized();
				} else {
					callback.onFailed();
				}
			}

			@Override
			public void failure(Call<ConnectTokensTO> call, Throwable throwable) {
				callback.onFailed();
				mClientAnalyticsDispatcher.trackRefreshTokens(false, "no response");
			}

			@Override
			public void noSignedInUser() {
				// A missing signed-in user is reported as unauthorized, but the tokens are not
				// cleared and no analytics event is sent.
				callback.onUnAuthorized();
			}

			private boolean isUnauthorized(Response response) {
				return response != null && response.code() >= 400 && response.code() < 500;
			}

			private String getErrorLabel(Response response) {
				// A null response yields an empty label for analytics.
				return response != null ? String.valueOf(response.code()) : "";
			}

		});
	}

}
