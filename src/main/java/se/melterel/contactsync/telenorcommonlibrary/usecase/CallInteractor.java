package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.app.Activity;

/**
 * Lets the user call a number with the phone's dialer.
 */
public interface CallInteractor {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     *
     * @return false if no dialer could be opened
     */
    boolean makeCall(Activity activity, String phoneNumber);
}
