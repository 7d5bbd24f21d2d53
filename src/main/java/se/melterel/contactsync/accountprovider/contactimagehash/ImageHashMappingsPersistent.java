/*
 * Adapts an ImageHashDao to ImageHashMappings. It converts ImageHashMapping values to ImageHash
 * entities on write and back on read. Each method validates its input and then makes a single DAO
 * call. Affected-row counts become booleans, and an SQLException during a save is reported as
 * false.
 */
package se.melterel.contactsync.accountprovider.contactimagehash;

import android.database.SQLException;
import android.text.TextUtils;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.accountsettings.entities.ImageHash;

/**
 * Mappings Persistent fetches and stores mappings between image and contact IDs from/to database.
 */
public class ImageHashMappingsPersistent implements ImageHashMappings {
    private static final Logger logger = LoggerFactory.getLogger(ImageHashMappingsPersistent.class);

    private ImageHashDao mImageHashDao;

    public ImageHashMappingsPersistent(ImageHashDao dao) {
        mImageHashDao = dao;
    }

    @Override
    public boolean deleteImageHashForContact(String contactId) {

        // TextUtils.isEmpty rejects both null and "", so an empty ID also throws despite the
        // message.
        if (TextUtils.isEmpty(contactId)) {
            throw new IllegalArgumentException("Cannot delete hash for null contact.");
        }

        logger.debug("Delete image hash for contact: " + contactId);

        int affectedRows = mImageHashDao.deleteImageHashByContactId(contactId);

        // True only when at least one row was deleted; zero affected rows gives false.
        return affectedRows > 0;
    }

    @Override
    public int deleteImageHashesForContactsNotInList(Collection<String> contactsIDsToKeep) {

        // Only null is rejected; an empty collection is passed straight to the DAO.
        if (contactsIDsToKeep == null) {
            throw new IllegalArgumentException("Cannot delete imagehashes with null input.");
        }

        return mImageHashDao.deleteImageHashByContactIdsNotIn(contactsIDsToKeep);
    }

    @Override
    public ImageHashMapping getImageHashForContact(String contactId) {

        if (TextUtils.isEmpty(contactId)) {
            throw new IllegalArgumentException("Cannot fetch image hash for null contact.");
        }

        ImageHash imageHash =  mImageHashDao.getImageHashByContactId(contactId);
        // A missing row yields null rather than an exception, so callers must null-check the
        // result.
        return imageHash == null ? null : new ImageHashMapping(imageHash.contactId, imageHash.hash);
    }

    @Override
    public boolean insertImageHash(ImageHashMapping hashMapping) {
        // This runs before the null check, so a null mapping is logged as "null" and then throws.
        logger.debug("Insert image hash for contact ID: " + hashMapping);

        if (hashMapping == null) {
            throw new IllegalArgumentException("Cannot insert null mapping.");
        }

        ImageHash imageHash = new ImageHash();
        imageHash.contactId = hashMapping.getContactID();
        imageHash.hash = hashMapping.getHashValue();

        try {
            mImageHashDao.saveImageHash(imageHash);
            return true;
        } catch (SQLException e) {
            logger.warn("Failed to save image hash due to: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean updateImageHash(ImageHashMapping hashMapping) {
        if (hashMapping == null) {
            throw new IllegalArgumentException("Cannot update with null mapping.");
        }

        int affectedRows = mImageHashDao.updateImageHashByContactId(hashMapping.getContactID(), hashMapping.getHashValue());

        // False whenever the DAO reports zero changed rows.
        return affectedRows > 0;
    }
}
