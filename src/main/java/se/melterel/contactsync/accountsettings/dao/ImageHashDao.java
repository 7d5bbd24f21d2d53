package se.melterel.contactsync.accountsettings.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.Collection;

import se.melterel.contactsync.accountsettings.entities.ImageHash;

@Dao
public interface ImageHashDao {

    /**
     * @return the hash of this raw contact, or null.
     */
    @Query("SELECT * FROM imagehashes WHERE _contactid = :contactId")
    ImageHash getImageHashByContactId(String contactId);

    /**
     * Throws an SQLException when the raw contact already has a hash.
     */
    @Insert
    void saveImageHash(ImageHash imageHash);

    /**
     * @return the number of rows updated: 0 when the raw contact has no hash.
     */
    @Query("UPDATE imagehashes SET _hash = :hash WHERE _contactid = :contactId")
    int updateImageHashByContactId(String contactId, String hash);

    @Query("DELETE FROM imagehashes WHERE _contactid = :contactId")
    int deleteImageHashByContactId(String contactId);

    /**
     * Deletes the hash of every raw contact whose id is not in the collection.
     */
    @Query("DELETE FROM imagehashes WHERE _contactid NOT IN (:contactIds)")
    int deleteImageHashByContactIdsNotIn(Collection<String> contactIds);
}
