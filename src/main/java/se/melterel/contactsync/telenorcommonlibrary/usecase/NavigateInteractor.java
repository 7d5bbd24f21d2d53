package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.app.Activity;

/**
 * Lets the user find an address with the phone's maps app.
 */
public interface NavigateInteractor {

    /**
     * @return false if no maps app could be opened
     */
    boolean navigateTo(Activity activity, String address);
}
