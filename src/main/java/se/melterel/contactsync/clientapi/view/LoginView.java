package se.melterel.contactsync.clientapi.view;

/**
 * The login screen: the outcome of signing the Connect user in to the sync backend.
 */
public interface LoginView {

    void showSuccessfulLogin();

    void showLoginFailed();
}
