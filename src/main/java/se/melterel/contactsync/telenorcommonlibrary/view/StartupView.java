package se.melterel.contactsync.telenorcommonlibrary.view;

/**
 * The start screen: where the app goes once the startup checks are done.
 */
public interface StartupView {

    /**
     * Signed in and set up: the home screen opens.
     */
    void showLoginFullyCompleted();

    void showLoginRequired();

    /**
     * Sign-in needed because the user was logged out (by the server or another device).
     */
    void showLoginRequiredWithLoggedOutDialog();

    /**
     * Sign-in needed because the older login has to move to Connect.
     */
    void showLoginRequiredWithConnectDialog();
}
