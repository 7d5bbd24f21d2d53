/*
 * Represents the calendar database of a sync account. All settings go to the base class as given,
 * and the server URI is one constant shared by every instance.
 */
package sync.settings.databases;

/** The calendar database of a sync account. */
public class EverdroidCalendarDatabase extends EverdroidDatabase {
    public static final String SERVER_URI = "cal";

    public EverdroidCalendarDatabase(String username, String password, String name, String description,
            boolean enabled, boolean changed, long id, long metaId, int autoSync) {
        super(username, password, name, description, enabled, changed, id, metaId, autoSync);
    }

    @Override
    public String getServerUri() {
        return SERVER_URI;
    }
}
