package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;

/**
 * Opens a map app on the address as a search (a geo: URI with a query).
 */
public class NavigateInteractorIntent implements NavigateInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(NavigateInteractorIntent.class);

    @Override
    public void navigateTo(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(address != null ? address : "")));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No app can show the address: {}", String.valueOf(e));
        }
    }
}
