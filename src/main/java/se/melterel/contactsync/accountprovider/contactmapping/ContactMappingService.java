package se.melterel.contactsync.accountprovider.contactmapping;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Maps raw contact ids of the phone to the ids their contacts have on the server.
 */
public interface ContactMappingService {

    /**
     * Deletes the mappings of these raw contacts and returns how many were deleted.
     */
    int deleteMappingsForContacts(@NonNull List<String> contactIDs);

    /**
     * The id the raw contact is sent under: its generated id if it has one, else its own id.
     */
    String getContactIDToSendToServer(@NonNull String rawContactID);

    /**
     * The raw contact id behind an id from the server; an id that was not generated is returned
     * as it is.
     */
    String getRawContactId(@NonNull String generatedID);

    /**
     * A new generated id that no mapping uses yet.
     */
    String generateID();

    /**
     * Stores the mappings and returns how many were stored.
     */
    int insertMappings(@NonNull List<ContactMapping> contactMappings);

    @NonNull
    List<ContactMapping> getAllContactMappings();
}
