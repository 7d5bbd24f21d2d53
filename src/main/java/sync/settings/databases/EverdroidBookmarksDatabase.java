/*
 * Represents the bookmarks database of a sync account. The constructor hands every field to the
 * base class unchanged, and each instance reports the same fixed server URI.
 */
package sync.settings.databases;

/** The bookmarks database of a sync account. */
public class EverdroidBookmarksDatabase extends EverdroidDatabase {
    public static final String SERVER_URI = "bookmarks";

    public EverdroidBookmarksDatabase(String username, String password, String name, String description,
            boolean enabled, boolean changed, long id, long metaId, int autoSync) {
        super(username, password, name, description, enabled, changed, id, metaId, autoSync);
    }

    @Override
    public String getServerUri() {
        return SERVER_URI;
    }
}
