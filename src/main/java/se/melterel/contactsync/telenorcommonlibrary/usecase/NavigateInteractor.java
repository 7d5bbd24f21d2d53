package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.content.Context;

/**
 * Shows the way to an address in the phone's map app.
 */
public interface NavigateInteractor {

    void navigateTo(Context context, String address);
}
