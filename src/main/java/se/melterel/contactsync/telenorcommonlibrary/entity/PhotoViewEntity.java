package se.melterel.contactsync.telenorcommonlibrary.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import se.melterel.contactsync.net.restclient.payload.RestContactPhoto;

/**
 * A contact photo ready for display: the decoded image bytes, the id they belong to (a contact id
 * or a backup photo hash) and the REST photo they came from.
 */
public class PhotoViewEntity {

    private String id;
    private byte[] data;
    private RestContactPhoto restContactPhoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The image bytes, already Base64 decoded.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public RestContactPhoto getRestContactPhoto() {
        return restContactPhoto;
    }

    public void setRestContactPhoto(RestContactPhoto restContactPhoto) {
        this.restContactPhoto = restContactPhoto;
    }

    /**
     * Decodes the bytes into a bitmap on each call. Returns null when there are no bytes or they
     * are not an image.
     */
    public Bitmap getPhoto() {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
