/*
 * Reports the result of an SMS purchase to a REST endpoint, either a success with a try count or a
 * timeout, and passes the outcome to an InteractorCallback. Each post is wrapped in a
 * TelenorConnectTask and handed to the shared task executor, which decides when execute or
 * refreshFailed runs. execute enqueues the Retrofit call, so the callback fires later on
 * Retrofit's callback thread, not inside postSuccess or postTimeout. A 2xx response becomes
 * onSuccess(null), a non-2xx response becomes onFailure with the HTTP code, a transport error
 * becomes a fixed message, and refreshFailed becomes "Unauthorized".
 */
package app.domain;

import androidx.annotation.NonNull;

import app.interactor.PostTelenorSmsPurchaseInteractor;
import app.net.RestClientTelenorNorge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTask;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.usecase.InteractorCallback;

public class PostTelenorSmsPurchaseInteractorImpl implements PostTelenorSmsPurchaseInteractor {
    /**
     * REST client whose two post methods return Retrofit calls that are only enqueued inside a
     * task's execute.
     */
    private final RestClientTelenorNorge mRestClientTelenorNorge;
    /**
     * Queue that runs each added task; the code here relies on it to call either execute or
     * refreshFailed.
     */
    private final TelenorConnectTaskExecutor mTelenorConnectTaskExecutor;

    public PostTelenorSmsPurchaseInteractorImpl(RestClientTelenorNorge restClientTelenorNorge,
                                                TelenorConnectTaskExecutor telenorConnectTaskExecutor) {
        mRestClientTelenorNorge = restClientTelenorNorge;
        mTelenorConnectTaskExecutor = telenorConnectTaskExecutor;
    }

    @Override
    public void postSuccess(int nbrTries, @NonNull final InteractorCallback<Void> callback) {
        mTelenorConnectTaskExecutor.addTask(new TelenorConnectTask() {
            @Override
            public void execute() {
                mRestClientTelenorNorge.postTelenorSmsPurchaseResponseSuccess(nbrTries).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // isSuccessful is true only for HTTP codes 200 to 299; a 401 reply, for
                        // example, takes the else branch and reports "response = 401".
                        if (response.isSuccessful()) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure("response = " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Network and conversion errors arrive here; the Throwable is dropped, so
                        // callers see only this fixed text and cannot tell causes apart.
                        callback.onFailure("Failed to post response");
                    }
                });

            }

            @Override
            public void refreshFailed() {
                // This path never sends the request, so the caller gets a failure without any HTTP
                // code.
                callback.onFailure("Unauthorized");
            }
        });
    }

    @Override
    public void postTimeout(@NonNull final InteractorCallback<Void> callback) {
        mTelenorConnectTaskExecutor.addTask(new TelenorConnectTask() {
            @Override
            public void execute() {
                mRestClientTelenorNorge.postTelenorSmsPurchaseResponseTimedOut().enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure("response = " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        callback.onFailure("Failed to post response");
                    }
                });
            }

            @Override
            public void refreshFailed() {
                callback.onFailure("Unauthorized");
            }
        });
    }
}
