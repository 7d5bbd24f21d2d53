package se.melterel.contactsync.clientapi.domain;

import se.melterel.contactsync.clientapi.usecase.TokenInteractor;

/**
 * Runs TelenorConnectTasks once the Connect access token is fresh: each added task gets its own
 * refresh, and runs when it succeeds; an unauthorized or failed refresh ends the task in
 * refreshFailed.
 */
public class TelenorConnectTaskExecutor {

    private final TokenInteractor mTokenInteractor;

    public TelenorConnectTaskExecutor(TokenInteractor tokenInteractor) {
        mTokenInteractor = tokenInteractor;
    }

    public void addTask(final TelenorConnectTask task) {
        mTokenInteractor.refreshToken(new TokenInteractor.Callback<String>() {
            @Override
            public void onSuccess(String accessToken) {
                task.execute();
            }

            @Override
            public void onUnAuthorized() {
                task.refreshFailed();
            }

            @Override
            public void onFailed() {
                task.refreshFailed();
            }
        });
    }
}
