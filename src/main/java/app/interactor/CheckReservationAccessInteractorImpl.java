/*
 * Decides reservation access in two asynchronous stages. It first reads the reservation URL from
 * remote configuration. Only when that value is present does it queue a subscription check on the
 * task executor, which uses the REST client. A found subscription grants access, a missing one
 * falls back to the caller ID settings, and errors become numeric failure codes on the same
 * callback.
 */
package app.interactor;

import app.net.RestClientTelenorNorge;
import app.subscription.CheckCallerIDSubscriptionTask;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public class CheckReservationAccessInteractorImpl implements CheckReservationAccessInteractor {

	private static final String TAG = CheckReservationAccessInteractorImpl.class.getSimpleName();
	/**
	 * Failure code sent when the remote value is null or empty. It shares
	 * onReservationAccessCheckFailed with the subscription errors' ordinals.
	 */
	private static final int ERROR_FETCH_REMOTE_CONFIG = 100;
	private static final String RESERVE_NUMBER_URL_REMOTE_KEY = "ReservationUrl";
	private FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;
	private RestClientTelenorNorge mTelenorRestClient;
	private TelenorConnectTaskExecutor mTelenorConnectTaskExecutor;
	private CallerIDSettingsInteractor mCallerIDSettingsInteractor;

	public CheckReservationAccessInteractorImpl(FetchRemoteConfigInteractor fetchRemoteConfigInteractor, TelenorConnectTaskExecutor telenorConnectTaskExecutor,
												RestClientTelenorNorge telenorRestClient, CallerIDSettingsInteractor callerIDSettingsInteractor) {
		mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
		mTelenorConnectTaskExecutor = telenorConnectTaskExecutor;
		mTelenorRestClient = telenorRestClient;
		mCallerIDSettingsInteractor = callerIDSettingsInteractor;
	}


	@Override
	public void execute(final Callback callback) {
		// Only the one key is requested. The check stops here if the value is null or empty, so no
		// subscription task is queued without a URL.
		mFetchRemoteConfigInteractor.queryRemoteValues(Collections.singletonList(RESERVE_NUMBER_URL_REMOTE_KEY), new FetchRemoteConfigInteractor.Callback() {
			@Override
			public void onFetchComplete(Map<String, String> values) {
				String url = values.get(RESERVE_NUMBER_URL_REMOTE_KEY);
				if (url != null && !url.isEmpty()) {
					checkIfTelenorUser(url, callback);
				} else {
					callback.onReservationAccessCheckFailed(ERROR_FETCH_REMOTE_CONFIG);
				}
			}
		});
	}

	private void checkIfTelenorUser(final String url, final Callback callback) {
		mTelenorConnectTaskExecutor.addTask(new CheckCallerIDSubscriptionTask(new CheckCallerIDSubscriptionTask.Callback() {
			@Override
			public void onTelenorSubscription(List<String> msisdns) {
				// The returned number list is not used. Any subscription grants access, and the
				// fetched URL is passed through.
				callback.onReservationAccess(url, true);
			}

			@Override
			public void onNoTelenorUser() {
				// Without a subscription, an activated caller ID setting still produces an access
				// result, but with the flag false. Otherwise the caller is told a subscription is
				// required.
				if (mCallerIDSettingsInteractor.isActivated()) {
					callback.onReservationAccess(url, false);
				} else {
					callback.onReservationRequiresSubscription();
				}
			}

			@Override
			public void onError(CallerIDErrorCode error) {
				// The enum's ordinal is sent as the code, so reordering the error constants
				// changes the numbers callers receive.
				callback.onReservationAccessCheckFailed(error.ordinal());
			}
		}, mTelenorRestClient));
	}

}
