/*
 * Removes stored contact mappings and image hashes for raw contacts that the contacts provider no
 * longer holds as non-deleted. Work is enqueued through JobIntentService under a fixed job id.
 * onHandleWork gathers the ids of raw contacts with DELETED=0 and checks each mapping's raw
 * contact id against that set. It deletes the mappings whose contact is absent, then has the
 * image-hash store drop entries for contacts not in the set. Any exception ends the pass and is
 * logged.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import androidx.core.app.JobIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dagger.hilt.android.AndroidEntryPoint;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappingService;

/**
 * This JobIntentService is used to clean mappings table for contacts that have been deleted
 * in contacts provider.
 */
@AndroidEntryPoint(JobIntentService.class)
public class MappingCleanupService extends Hilt_MappingCleanupService {

    /**
     * JobIntentService needs the same job id on every enqueue for this service class.
     */
    static final int JOB_ID = 1000;

    private static final Logger logger = LoggerFactory.getLogger(MappingCleanupService.class);
    private static final String[] PROJECTION = {ContactsContract.RawContacts._ID};
    private static final String SELECTION = ContactsContract.RawContacts.DELETED + "=0";

    @Inject
    ContactMappingService mContactMappings;

    @Inject
    ImageHashMappings imageHashMappings;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MappingCleanupService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        logger.debug("running mapping clean up");
        try {
            Set<String> nonDeletedRawContacts = getNonDeletedRawContacts();
            List<ContactMapping> allMappings = mContactMappings.getAllContactMappings();
            List<String> deletedRawContacts = new ArrayList<>();
            for (ContactMapping mapping : allMappings) {
                // The comparison is on strings, so mapping ids must use the same decimal form that
                // getNonDeletedRawContacts builds.
                if (!nonDeletedRawContacts.contains(mapping.getRawContactID())) {
                    deletedRawContacts.add(mapping.getRawContactID());
                }
            }
            mContactMappings.deleteMappingsForContacts(deletedRawContacts);
            imageHashMappings.deleteImageHashesForContactsNotInList(nonDeletedRawContacts);
        } catch (Exception e) {
            logger.error("Could not successfully run clean up service.");
        }
    }

    private Set<String> getNonDeletedRawContacts() {
        HashSet<String> result = new HashSet<String>();
        Cursor c = null;
        try {
            c = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, PROJECTION, SELECTION, null, "_id ASC");
            while (c.moveToNext()) {
                // Each _id is read as a long and stored as its decimal string. For example, 42
                // becomes "42".
                result.add(String.valueOf(c.getLong(0)));
            }
        } finally {
            // The cursor is closed even when reading it throws.
            if (c != null) c.close();
        }

        return result;
    }
}
