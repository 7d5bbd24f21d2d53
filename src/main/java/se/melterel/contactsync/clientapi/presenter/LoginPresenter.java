package se.melterel.contactsync.clientapi.presenter;

import javax.inject.Inject;

import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.clientapi.view.LoginView;
import se.melterel.contactsync.net.restclient.payload.User;

/**
 * Signs a backend user in to sync (device registration and sync settings, by the
 * {@link LoginInteractor}) and tells a {@link LoginView} the outcome. Answers that arrive while no
 * view is set are dropped.
 */
public class LoginPresenter implements Presenter {

    private final LoginInteractor mLoginInteractor;
    private LoginView mLoginView;

    @Inject
    public LoginPresenter(LoginInteractor loginInteractor) {
        mLoginInteractor = loginInteractor;
    }

    public void setLoginView(LoginView loginView) {
        mLoginView = loginView;
    }

    /**
     * @param userId the backend user's id, as the user look-up hands it on.
     */
    public void login(String userId) {
        User user = new User();
        user.setId(userId);
        mLoginInteractor.login(user, new InteractorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (mLoginView == null) {
                    return;
                }
                if (Boolean.TRUE.equals(success)) {
                    mLoginView.showSuccessfulLogin();
                } else {
                    mLoginView.showLoginFailed();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mLoginView != null) {
                    mLoginView.showLoginFailed();
                }
            }
        });
    }

    @Override
    public void destroy() {
        mLoginView = null;
    }
}
