package se.melterel.contactsync.accountsettings.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import se.melterel.contactsync.accountsettings.entities.ContactMapping;

@Dao
public interface ContactMappingDao {

    @Query("SELECT * FROM contactmappings")
    List<ContactMapping> getAllContactMappings();

    /**
     * @return the mapping with this generated id, or null.
     */
    @Query("SELECT * FROM contactmappings WHERE _genid = :generatedId LIMIT 1")
    ContactMapping getContactMappingByGeneratedId(String generatedId);

    /**
     * @return the mapping of this raw contact, or null.
     */
    @Query("SELECT * FROM contactmappings WHERE _contactid = :contactId LIMIT 1")
    ContactMapping getContactMappingByContactId(String contactId);

    /**
     * Throws an SQLException when the raw contact already has this generated id.
     */
    @Insert
    void saveContactMapping(ContactMapping contactMapping);

    /**
     * @return the number of rows deleted.
     */
    @Query("DELETE FROM contactmappings WHERE _contactid IN (:contactIds)")
    int deleteByContactIDs(List<String> contactIds);
}
