package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.content.Context;

/**
 * Lets the user call a number with the phone's dialer.
 */
public interface CallInteractor {

    void makeCall(Context context, String phoneNumber);
}
