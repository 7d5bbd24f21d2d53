/*
 * Puts a number into the dialer through an ACTION_DIAL intent and reports whether any app took the
 * intent.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;

/**
 * Opens the dialer with an ACTION_DIAL intent; no call permission is needed, the user calls.
 */
public class CallInteractorIntent implements CallInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(CallInteractorIntent.class);

    @Override
    public boolean makeCall(Activity activity, String phoneNumber) {
        // Uri.encode keeps characters such as # or spaces from breaking the tel: URI, and a null
        // number becomes an empty one, so the dialer opens blank.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + Uri.encode(phoneNumber != null ? phoneNumber : "")));
        try {
            activity.startActivity(intent);
            // True only means that an activity started, not that a call was made.
            return true;
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No app can dial: {}", String.valueOf(e));
            return false;
        }
    }
}
