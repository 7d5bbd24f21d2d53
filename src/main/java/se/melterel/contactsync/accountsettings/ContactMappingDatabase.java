package se.melterel.contactsync.accountsettings;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.accountsettings.entities.ContactMapping;
import se.melterel.contactsync.accountsettings.entities.ImageHash;

/**
 * Room database of the older contacts handlers' contact-id mappings and photo hashes. Their tables
 * were dropped from {@link SyncDatabase} when the change log replaced them, so they live in a
 * database of their own.
 */
@Database(entities = {ContactMapping.class, ImageHash.class}, version = 1, exportSchema = false)
public abstract class ContactMappingDatabase extends RoomDatabase {
    private static final String CONTACT_MAPPING_DATABASE_NAME = "contact_mappings.db";

    public abstract ContactMappingDao contactMappingDao();

    public abstract ImageHashDao imageHashDao();

    public static ContactMappingDatabase createContactMappingDatabase(Context context) {
        return Room.databaseBuilder(context, ContactMappingDatabase.class, CONTACT_MAPPING_DATABASE_NAME)
                .build();
    }
}
