package se.melterel.contactsync.clientapi.repository;

import java.io.IOException;

/**
 * The advert last fetched: its image address, its link and the image itself.
 */
public interface AdvertRepository {

    /**
     * Returns the stored image if it was fetched from imageUrl, else null.
     */
    byte[] getAdvertImage(String imageUrl);

    /**
     * Fetches the image at imageUrl from the network.
     */
    byte[] downloadAdvertImage(String imageUrl) throws IOException;

    void setAdvertImage(String imageUrl, byte[] image);

    void setAdvertLink(String link);

    String getAdvertLink();

    void clearAdvert();
}
