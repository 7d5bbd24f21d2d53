package se.melterel.contactsync.telenorcommonlibrary.usecase;

/**
 * Tells, at start, whether the user is signed in or has to sign in (and why).
 */
public interface StartupInteractor {

    enum StartupState {
        LOGGED_IN,
        LOGIN_REQUIRED,
        /** Sign-in needed because the user was logged out (by the server or another device). */
        LOGGED_OUT
    }

    StartupState getStartupState();
}
