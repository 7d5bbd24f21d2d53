package se.melterel.contactsync.clientapi.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns the stored advert into what the view shows: the image as a bitmap, the link as a uri.
 */
public class AdvertDomainConverter {

    /**
     * Null when the bytes are no image.
     */
    public Bitmap toBitmap(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Null when there is no link.
     */
    public Uri toUri(String link) {
        return TextUtils.isEmpty(link) ? null : Uri.parse(link);
    }
}
