package se.melterel.contactsync.accountprovider.contactimagehash;

import java.util.Collection;

/**
 * Stores the photo hash of each raw contact, to tell whether a photo changed since the last sync.
 */
public interface ImageHashMappings {

    /**
     * @return true when the contact had a hash and it was deleted.
     */
    boolean deleteImageHashForContact(String contactId);

    /**
     * Deletes the hashes of every contact not in the collection and returns how many were deleted.
     */
    int deleteImageHashesForContactsNotInList(Collection<String> contactsIDsToKeep);

    /**
     * @return the contact's hash, or null when it has none.
     */
    ImageHashMapping getImageHashForContact(String contactId);

    boolean insertImageHash(ImageHashMapping hashMapping);

    /**
     * @return true when the contact had a hash and it was replaced.
     */
    boolean updateImageHash(ImageHashMapping hashMapping);
}
