package se.melterel.contactsync.clientapi.view;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Shows the advert that {@link se.melterel.contactsync.clientapi.presenter.AdvertPresenter}
 * hands it, and opens its link.
 */
public interface AdView {

    void showAd(Bitmap bitmap);

    void removeAd();

    void showLink(Uri uri);
}
