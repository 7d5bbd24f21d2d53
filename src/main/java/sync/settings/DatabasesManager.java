/*
 * Loads an account's sync databases from the provider's registry view and writes changed ones back
 * through the content resolver. For each registry row, loadDatabases resolves the name from
 * resources and lets the factory pick the concrete type. It then saves all collected objects in
 * one pass through saveDatabases. A shared-preferences flag keyed by the registry URI string marks
 * whether an account's first load has happened, which controls one-time enabling. saveDatabase
 * writes only objects whose changed flag is set and clears it afterwards.
 */
package sync.settings;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import core.customization.CustomConstants;

import java.util.Vector;

import sync.service.log.Log;
import sync.service.provider.Account;
import sync.settings.databases.EverdroidBookmarksDatabase;
import sync.settings.databases.EverdroidDatabase;

public class DatabasesManager {
  private static final String TAG = DatabasesManager.class.getSimpleName();

  /**
   * Projection to get database information.
   */
  private static final String[] DATABASE_LIST_PROJECTION = new String[] { "_id", "_enabled", "_serveruri",
      "_serveruser", "_serverpassword", "_metaid", "_name", "_description", "_icon", "_packagename", "_autosync" };

  /**
   * Each index is a position in DATABASE_LIST_PROJECTION; _metaid, for example, is index 5.
   * Reordering the projection means renumbering these.
   */
  private static final int DATABASE_LIST_ID = 0;
  private static final int DATABASE_LIST_ENABLED = 1;
  private static final int DATABASE_LIST_SERVERURI = 2;
  private static final int DATABASE_LIST_SERVERUSER = 3;
  private static final int DATABASE_LIST_SERVERPASSWORD = 4;
  private static final int DATABASE_LIST_META_ID = 5;
  private static final int DATABASE_LIST_NAME = 6;
  private static final int DATABASE_LIST_DESCRIPTION = 7;
  private static final int DATABASE_LIST_ICON = 8;
  private static final int DATABASE_LIST_PACKAGE_NAME = 9;
  private static final int DATABASE_LIST_AUTO_SYNC = 10;

  /**
   * Used for the content resolver, shared preferences and resource lookups for as long as this
   * manager lives.
   */
  private Context mContext;

  public DatabasesManager(Context context) {
    this.mContext = context;
  }

  /**
   * Returns the databases for one account URI. Bookmarks databases on API 14 and later are left
   * out, as are rows the factory cannot type. A null cursor yields an empty vector without saving
   * anything.
   */
  public Vector<EverdroidDatabase> loadDatabases(Uri accountUri) {
    Uri databasesUri = Account.DatabaseRegistryView.getUriForAccount(accountUri);
    Log.debug(TAG, "Loading databases: " + databasesUri);

    Vector<EverdroidDatabase> databases = new Vector<EverdroidDatabase>();
    // One boolean per registry URI string records that defaults were applied for that account; a
    // missing key reads as false.
    final SharedPreferences preferences = this.mContext.getSharedPreferences("DATABASE_DEFAULTS", 0);
    final String preferencesKey = databasesUri.toString();
    final boolean defaultsHasBeenSet = preferences.getBoolean(preferencesKey, false);
    if (!defaultsHasBeenSet) {
      Log.debug(TAG, "Database defaults have not been set, will set for key: " + preferencesKey);
    }

    // Find all databases for the current account
    Cursor cursor = this.mContext.getContentResolver().query(databasesUri, DATABASE_LIST_PROJECTION, null, null, null);
    try {
      // Iterate over databases in account
      if (cursor != null) {
        // On an empty cursor moveToFirst is false, so the body never runs. The defaults flag is
        // still committed and an empty vector is saved.
        for (boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext()) {
          // Name and description are resource ids in the owning package
          String packageName = cursor.getString(DATABASE_LIST_PACKAGE_NAME);
          int nameResource = cursor.getInt(DATABASE_LIST_NAME);
          // Passes "Unknown" as the fallback name. Such a name matches none of the factory's known
          // names, so that row ends up skipped.
          String name = Utils.getResourceString(packageName, nameResource, "Unknown", this.mContext);

          int descriptionResource = cursor.getInt(DATABASE_LIST_DESCRIPTION);
          String description = Utils.getResourceString(packageName, descriptionResource, null, this.mContext);

          // The false passed as changed does not last, because the factory flags every object it
          // builds as changed. That makes saveDatabases below write back every returned database.
          EverdroidDatabase database = TelvivikDatabaseFactory.createDatabase(this.mContext,
              cursor.getString(DATABASE_LIST_SERVERURI), cursor.getString(DATABASE_LIST_SERVERUSER),
              cursor.getString(DATABASE_LIST_SERVERPASSWORD), name, description,
              cursor.getInt(DATABASE_LIST_ENABLED) != 0, false, cursor.getLong(DATABASE_LIST_ID),
              cursor.getLong(DATABASE_LIST_META_ID), cursor.getInt(DATABASE_LIST_AUTO_SYNC));

          // A null result means the name was null or unrecognised; nothing is saved or returned
          // for that row.
          if (database != null) {
            // From API 14 on, bookmarks databases are disabled, saved and left out of the result
            if ((database instanceof EverdroidBookmarksDatabase) && (android.os.Build.VERSION.SDK_INT >= 14)) {
              database.setEnabled(false);
              saveDatabase(databasesUri, database);
            } else {
              databases.add(database);
            }

            // if the key hasn't been set, this is the first time this databaseUri is loaded
            if (!defaultsHasBeenSet) {
              Log.warn(TAG, "Explicitly enabling database, this should only be done once (at first start)");
              Log.debug(TAG, "Database preference not set, setting.. (" + database.getName() + ")");
              database.setEnabled(true);
            }
          }
        }

        // Set only when a cursor was obtained. A missing registry leaves the flag unset, so the
        // next load applies first-start defaults again.
        if (!defaultsHasBeenSet) {
          preferences.edit().putBoolean(preferencesKey, true).commit();
        }
        // Writes every database still flagged changed, which after the factory means each one
        // returned.
        saveDatabases(databases, accountUri);
      } else {
        Log.warn(TAG, "No databases found: " + databasesUri);
      }
    } finally {
      // Closes the cursor even if resource lookup or a save throws partway through the loop.
      if (cursor != null) {
        cursor.close();
      }
    }

    return databases;
  }

  /**
   * Resolves the registry URI once and passes it to each per-database save; unchanged databases
   * are skipped.
   */
  public void saveDatabases(Vector<EverdroidDatabase> databases, Uri accountUri) {
    Uri databasesUri = Account.DatabaseRegistryView.getUriForAccount(accountUri);
    Log.debug(TAG, "Saving databases to: " + databasesUri);
    for (EverdroidDatabase database : databases) {
      saveDatabase(databasesUri, database);
    }
  }

  /**
   * Updates one registry row in place and never inserts, so a database id with no matching row
   * changes nothing.
   */
  private void saveDatabase(Uri databasesUri, EverdroidDatabase database) {

    // Only update if database has changed
    if (database.changed()) {

      Log.debug(TAG, "Database " + database.getName() + " has changed, saving..");

      // Use a single database URI
      Uri dbUri = ContentUris.withAppendedId(databasesUri, database.getId());

      // Enable if force() evaluates to true, else use the enabled state
      ContentValues values = new ContentValues();
      // A database whose server URI is in the forced list is stored as enabled on every save,
      // whatever its in-memory state.
      values.put("_enabled", (force(database)) ? true : database.enabled());
      // Empty strings are stored as SQL null, so the provider never holds an empty server URI,
      // user or password.
      values.put("_serveruri", TextUtils.isEmpty(database.getServerUri()) ? null : database.getServerUri());
      values.put("_serveruser", TextUtils.isEmpty(database.getUsername()) ? null : database.getUsername());
      values.put("_serverpassword", TextUtils.isEmpty(database.getPassword()) ? null : database.getPassword());
      // A meta id of 0 or below is stored as -1, so all non-positive ids collapse to one value.
      values.put("_metaid", (database.getMetaId() > 0) ? Long.valueOf(database.getMetaId()) : -1);
      values.put("_autosync", database.getAutoSync());

      this.mContext.getContentResolver().update(dbUri, values, null, null);

      // Cleared only after update returns. If update throws, the flag stays set and the next save
      // retries.
      database.setChanged(false);
    }
  }

  /**
   * Whether the database is forced to be enabled by the customization's server URI list.
   */
  private boolean force(EverdroidDatabase database) {
    // A null list means no database is forced; otherwise the database's server URI must equal an
    // entry exactly.
    String[] forceDatabases = CustomConstants.CUSTOM_FORCE_DBS;
    if (forceDatabases != null) {
      for (String forceDatabase : forceDatabases) {
        if (database.getServerUri().equals(forceDatabase)) {
          Log.info(TAG, "force(): Enabling " + forceDatabase);
          return true;
        }
      }
    }

    return false;
  }

}
