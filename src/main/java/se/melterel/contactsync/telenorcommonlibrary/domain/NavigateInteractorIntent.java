/*
 * Shows an address in a maps app through an ACTION_VIEW geo: intent and reports whether an app
 * took the intent.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;

/**
 * Opens the maps app on an address with a geo: query intent.
 */
public class NavigateInteractorIntent implements NavigateInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(NavigateInteractorIntent.class);

    @Override
    public boolean navigateTo(Activity activity, String address) {
        // The 0,0 position with a q= query makes the maps app look up the address text. Encoding
        // keeps spaces and commas from breaking the URI, and a null address becomes an empty
        // query.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(address != null ? address : "")));
        try {
            activity.startActivity(intent);
            // True only means that a maps activity started.
            return true;
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No app can show the address: {}", String.valueOf(e));
            return false;
        }
    }
}
