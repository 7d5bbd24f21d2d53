/*
 * Picks the concrete database class by comparing the display name with the string resources for
 * contacts, bookmarks, calendar and SMS. A null or unmatched name is logged and yields null. Each
 * object it creates is flagged changed regardless of the changed argument, so callers that save
 * changed databases will write it.
 */
package sync.settings;

import android.content.Context;

import com.telvivik.mobile.R;

import sync.service.log.Log;
import sync.settings.databases.EverdroidBookmarksDatabase;
import sync.settings.databases.EverdroidCalendarDatabase;
import sync.settings.databases.EverdroidContactsDatabase;
import sync.settings.databases.EverdroidDatabase;
import sync.settings.databases.EverdroidSmsDatabase;

public class TelvivikDatabaseFactory {
  private static final String TAG = TelvivikDatabaseFactory.class.getSimpleName();

  /**
   * Matching is exact and uses the current locale's strings, so a name resolved in another
   * language matches none of the branches and returns null.
   */
  public static EverdroidDatabase createDatabase(Context context, String uri, String user, String password,
      String name, String description, boolean enabled, boolean changed, long id, long metaId, int autoSync) {
    EverdroidDatabase database = null;

    if (name != null) {
      if (name.equals(context.getString(R.string.contacts_name))) {

        database = new EverdroidContactsDatabase(user, password, name, description, enabled, changed, id, metaId,
            autoSync);
      } else if (name.equals(context.getString(R.string.bookmarks_name))) {

        database = new EverdroidBookmarksDatabase(user, password, name, description, enabled, changed, id, metaId,
            autoSync);
      } else if (name.equals(context.getString(R.string.calendar_name))) {
        database = new EverdroidCalendarDatabase(user, password, name, description, enabled, changed, id, metaId,
            autoSync);
      } else if (name.equals(context.getString(R.string.sms_name))) {
        database = new EverdroidSmsDatabase(user, password, name, description, enabled, changed, id, metaId, autoSync);
      } else {
        Log.error(TAG, "Unknown database: " + name + ", skipping");
      }
      // Overrides the changed argument for every created database, so the next save writes it.
      if (database != null) {
        database.setChanged(true);
      }
    } else {
      Log.error(TAG, "Database name is null, cannot create");
    }

    return database;
  }
}
