/*
 * Represents the contacts database of a sync account. The constructor passes each field straight
 * to the base class, and the server URI is not a literal here but is taken from the application's
 * constants, the same for every instance.
 */
package sync.settings.databases;

import se.melterel.contactsync.constants.ApplicationConstants;

/** The contacts database of a sync account. */
public class EverdroidContactsDatabase extends EverdroidDatabase {
    public static final String SERVER_URI = ApplicationConstants.URI_CONTACTS_SERVER;

    public EverdroidContactsDatabase(String username, String password, String name, String description,
            boolean enabled, boolean changed, long id, long metaId, int autoSync) {
        super(username, password, name, description, enabled, changed, id, metaId, autoSync);
    }

    @Override
    public String getServerUri() {
        return SERVER_URI;
    }
}
