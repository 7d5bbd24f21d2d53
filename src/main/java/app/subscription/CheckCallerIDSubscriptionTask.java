/*
 * Asks the server for subscription status and reduces the answer to one of three callback
 * outcomes: subscribed with its SKU list, not a subscriber, or an error code. The request is
 * enqueued, so execute returns at once and the callback fires later. refreshFailed gives a
 * separate error path through the same callback.
 */
package app.subscription;

import app.entity.TelenorSubscription;
import app.net.RestClientTelenorNorge;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTask;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;

public class CheckCallerIDSubscriptionTask implements TelenorConnectTask {
    private final Callback mCallback;
    private final RestClientTelenorNorge mRestClientTelenorNorge;

    public CheckCallerIDSubscriptionTask(Callback mCallback, RestClientTelenorNorge mRestClientTelenorNorge) {
        this.mCallback = mCallback;
        this.mRestClientTelenorNorge = mRestClientTelenorNorge;
    }

    @Override
    public void execute() {
        // check for subscriber

        Call<TelenorSubscription> telenorSubscriptionCall = mRestClientTelenorNorge.getTelenorSubscription();
        telenorSubscriptionCall.enqueue(new retrofit2.Callback<TelenorSubscription>() {
            @Override
            public void onResponse(Call<TelenorSubscription> call, Response<TelenorSubscription> response) {
                // A success code with an empty body is also treated as an error, so for example
                // 204 with no body goes to fromHttpCode(204) rather than to the subscriber check.
                if (response.isSuccessful() && response.body() != null) {
                    TelenorSubscription telenorSubscription = response.body();

                    if (telenorSubscription.isSubscriber()) {
                        mCallback.onTelenorSubscription(telenorSubscription.getSkus());
                    } else {
                        mCallback.onNoTelenorUser();
                    }

                } else {
                    mCallback.onError(CallerIDErrorCode.fromHttpCode(response.code()));
                }
            }

            @Override
            public void onFailure(Call<TelenorSubscription> call, Throwable t) {
                // network errors will be handled in onFailure:
                mCallback.onError(CallerIDErrorCode.NETWORK_ERROR);
            }
        });
    }

    @Override
    public void refreshFailed() {
        mCallback.onError(CallerIDErrorCode.REFRESH_TOKEN_FAILED);
    }

    public interface Callback {
        void onTelenorSubscription(List<String> types);
        void onNoTelenorUser();
        void onError(CallerIDErrorCode errorCode);
    }
}
