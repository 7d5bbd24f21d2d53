package se.melterel.contactsync.sync.data.hash;

/**
 * Keeps the hash of each contact's photo, to tell whether the photo changed since the last sync.
 */
public interface PhotoHasher {

    /**
     * Stores the hash of the contact's photo data.
     *
     * @return true when the photo is new or changed, false when it is unchanged or could not be
     *         hashed.
     */
    boolean updateHash(String contactId, byte[] imgData);

    /**
     * @return true when the contact had a hash and it was deleted.
     */
    boolean deleteHash(String contactId);
}
