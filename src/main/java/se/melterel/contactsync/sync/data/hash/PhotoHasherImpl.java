package se.melterel.contactsync.sync.data.hash;

import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMapping;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.exception.HashException;

/**
 * Stores a hash per contact so that an unchanged photo can be detected without comparing image
 * bytes.
 */
public class PhotoHasherImpl implements PhotoHasher {

    private static final Logger logger = LoggerFactory.getLogger(PhotoHasherImpl.class);

    private final ImageHashMappings mImageHashMappings;

    public PhotoHasherImpl(ImageHashMappings imageHashMappings) {
        mImageHashMappings = imageHashMappings;
    }

    /**
     * Updates hash value of the image for the given contact.
     *
     * @param contactId the unique id of the contact
     * @param imgData   the image associated with the contact
     * @return true if update or insert resulted in a database change, false otherwise
     */
    @Override
    public boolean updateHash(String contactId, byte[] imgData) {
        // Bad input throws instead of returning false, so false always means no change or a
        // hashing failure.
        if (contactId == null || contactId.isEmpty() || imgData == null) {
            throw new IllegalArgumentException("invalid input");
        }
        String hashString;
        try {
            hashString = HashCreator.getHash(imgData);
            ImageHashMapping newHash = new ImageHashMapping(contactId, hashString);
            ImageHashMapping oldHash = mImageHashMappings.getImageHashForContact(contactId);

            // With no stored hash, an insert is made and true is returned without checking the
            // insert's outcome.
            if (oldHash == null) {
                mImageHashMappings.insertImageHash(newHash);
                return true;
            }
            // This is an exact string comparison, so any difference in the encoded hash triggers
            // an update.
            if (oldHash.getHashValue().compareTo(hashString) != 0) {
                mImageHashMappings.updateImageHash(newHash);
                return true;
            }
            logger.debug("image not changed");
            return false;
        } catch (HashException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the image hash value for a given contact.
     *
     * @param contactId the unique id of the contact
     * @return true if any rows were deleted, false otherwise.
     */
    @Override
    public boolean deleteHash(String contactId) {
        // isEmpty rejects both null and "".
        if (TextUtils.isEmpty(contactId)) {
            throw new IllegalArgumentException("Cannot delete hash with null contactid");
        }
        return mImageHashMappings.deleteImageHashForContact(contactId);
    }

}
