/*
 * Declares Hilt bindings in the singleton component for one contact-mapping database, the two DAOs
 * it hands out, and the services built on them. Dependencies are chained: Context to database,
 * database to each DAO, and DAO to its service. Because every binding is @Singleton, both DAOs
 * come from the same database instance, and every injection point shares one ContactMappingService
 * and one ImageHashMappings.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import androidx.annotation.NonNull;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappingsPersistent;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappingService;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappingServiceImpl;
import se.melterel.contactsync.accountsettings.ContactMappingDatabase;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;

/**
 * The contact-id mappings and photo hashes of the older contacts handlers, which
 * {@link se.melterel.contactsync.sync.data.contacts.MappingCleanupService} cleans up. They were
 * bindings of the sync library module; their tables are in {@link ContactMappingDatabase}.
 */
@Module
@InstallIn(SingletonComponent.class)
public class ContactMappingModule {

    @Provides
    @Singleton
    ContactMappingDatabase providesContactMappingDatabase(@NonNull Context context) {
        // Created once for the component; every DAO below is taken from this instance.
        return ContactMappingDatabase.createContactMappingDatabase(context);
    }

    @Provides
    @Singleton
    ContactMappingDao providesContactMappingDao(@NonNull ContactMappingDatabase database) {
        // The DAO depends on the database binding, so asking for it first builds the database.
        return database.contactMappingDao();
    }

    @Provides
    @Singleton
    ContactMappingService providesContactMappings(@NonNull ContactMappingDao contactMappingDao) {
        // Callers inject the ContactMappingService interface; this binding decides that it is
        // backed by the DAO-based implementation.
        return new ContactMappingServiceImpl(contactMappingDao);
    }

    @Provides
    @Singleton
    ImageHashDao providesImageHashDao(@NonNull ContactMappingDatabase database) {
        return database.imageHashDao();
    }

    @Provides
    @Singleton
    ImageHashMappings providesImageHashMappings(@NonNull ImageHashDao imageHashDao) {
        // As with the contact mappings, callers see only the ImageHashMappings interface, here
        // backed by the persisted hashes in the DAO.
        return new ImageHashMappingsPersistent(imageHashDao);
    }
}
