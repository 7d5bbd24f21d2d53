package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;

/**
 * Opens the dialer with the number filled in (ACTION_DIAL): the user places the call, so no call
 * permission is needed.
 */
public class CallInteractorIntent implements CallInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(CallInteractorIntent.class);

    @Override
    public void makeCall(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + Uri.encode(phoneNumber != null ? phoneNumber : "")));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No app can dial: {}", String.valueOf(e));
        }
    }
}
