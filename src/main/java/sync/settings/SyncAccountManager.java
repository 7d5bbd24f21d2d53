/*
 * Loads, creates and saves sync accounts by combining three stores. These are the provider's
 * account row, the account's databases through DatabasesManager, and a shared-preferences file
 * named after the account name. loadAccounts builds each SyncAccount from all three in that order,
 * and saveAccount writes them back in the same order. createAccount inserts a row, reloads every
 * account and then saves one of them. Because the preferences file is named by account name, a
 * renamed account reads default preference values on its next load.
 */
package sync.settings;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivik.mobile.R;

import java.util.Vector;

import sync.service.log.Log;
import sync.service.provider.Account;

public class SyncAccountManager {
  private static final String TAG = SyncAccountManager.class.getSimpleName();

  /**
   * Preference keys inside each account's own preferences file; the values are not stored in the
   * provider.
   */
  private static final String KEY_MLG_DEFAULT_ACCOUNT_TYPE = "mdb_default_type";
  private static final String KEY_MLG_DEFAULT_ACCOUNT_NAME = "mdb_default_name";

  private static final String KEY_MIN_INTERVAL = "minInterval";
  private static final String KEY_NBR_FAILED = "nbrFailed";
  private static final String KEY_LAST_RESULT = "lastResult";
  private static final String KEY_LOG_TO_SERVER = "log_to_server";
  private static final String KEY_ONLY_SYNC_ON_WIFI = "only_sync_wifi";

  /**
   * Projection to get account information.
   */
  private static final String[] ACCOUNT_PROJECTION = new String[] { "_id", "_name", "_serveruri", "_serveruser",
      "_serverpassword", "_repeattype", "_repeatenabled", "_repeatstart", "_remotesync", "_autosync", "_roaming",
      "_lastsynchronized" };

  /**
   * Indices into ACCOUNT_PROJECTION. Index 0 (_id) is read by column name instead, and reordering
   * the projection means renumbering these.
   */
  private static final int NAME = 1;
  private static final int SERVERURI = 2;
  private static final int SERVERUSER = 3;
  private static final int SERVERPASSWORD = 4;
  private static final int REPEAT_TYPE = 5;
  private static final int REPEAT_ENABLED = 6;
  private static final int REPEAT_START = 7;
  private static final int SERVER_ALERTED_SYNC = 8;
  private static final int AUTO_SYNC = 9;
  private static final int ROAMING = 10;
  private static final int LAST_SYNCHRONIZED = 11;

  private Context mContext;
  /**
   * A single DatabasesManager, shared by loading and saving, for the database registry of every
   * account.
   */
  private DatabasesManager mDatabasesManager;

  public SyncAccountManager(Context context) {
    this.mContext = context;
    this.mDatabasesManager = new DatabasesManager(this.mContext);
  }

  /**
   * Runs one query over all accounts sorted by name ascending, plus one registry query per
   * account. A null cursor gives an empty vector.
   */
  public Vector<SyncAccount> loadAccounts() {
    Log.debug(TAG, "loadAccounts(): Looking for sync accounts...");

    Vector<SyncAccount> accounts = new Vector<SyncAccount>();

    Cursor cursor = this.mContext.getContentResolver().query(Account.Server.CONTENT_URI, ACCOUNT_PROJECTION, null,
        null, "_name ASC");
    try {
      while (cursor != null && cursor.moveToNext()) {

        SyncAccount account = new SyncAccount();

        Log.debug(TAG, "Loading account data from account database...");

        account.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        account.setName(cursor.getString(NAME));
        account.setUrl(cursor.getString(SERVERURI));
        account.setUsername(cursor.getString(SERVERUSER));
        account.setPassword(cursor.getString(SERVERPASSWORD));
        account.setRepeatEnabled(cursor.getLong(REPEAT_ENABLED));
        account.setRepeatType(cursor.getLong(REPEAT_TYPE));
        account.setRepeatStart(cursor.getLong(REPEAT_START));
        account.setServerAlertedSync(cursor.getLong(SERVER_ALERTED_SYNC));
        account.setAutoSync(cursor.getLong(AUTO_SYNC));
        account.setRoaming(cursor.getLong(ROAMING));
        account.setLastSynchronized(cursor.getLong(LAST_SYNCHRONIZED));

        Log.debug(TAG, "Loading account data from databases database...");

        // The account URI is the server content URI with the row id appended; it identifies the
        // account when loading and saving its databases.
        Uri accountUri = ContentUris.withAppendedId(Account.Server.CONTENT_URI, account.getId());
        // Loading databases can also write registry rows, because loadDatabases saves changed
        // databases before returning.
        account.setDatabases(this.mDatabasesManager.loadDatabases(accountUri));

        Log.debug(TAG, "Loading account data from preferences...");

        // When the preferences file is new, the defaults are a one-hour minimum interval, zero
        // failures, NEVER_SYNCED, logging to server on and Wi-Fi-only off.
        final SharedPreferences preferences = this.mContext.getSharedPreferences(account.getName(), 0);

        account.setMinSyncInterval(preferences.getLong(KEY_MIN_INTERVAL, AlarmManager.INTERVAL_HOUR));
        account.setNbrFailedSyncs(preferences.getInt(KEY_NBR_FAILED, 0));
        account.setLastSyncResult(preferences.getInt(KEY_LAST_RESULT, SyncResult.NEVER_SYNCED));

        account.setMultiDbDefaultAccountType(preferences.getString(KEY_MLG_DEFAULT_ACCOUNT_TYPE, null));
        account.setMultiDbDefaultAccountName(preferences.getString(KEY_MLG_DEFAULT_ACCOUNT_NAME, null));

        account.setLogToServer(preferences.getBoolean(KEY_LOG_TO_SERVER, true));
        account.setOnlySyncOnWifi(preferences.getBoolean(KEY_ONLY_SYNC_ON_WIFI, false));

        accounts.add(account);

        Log.debug(TAG, "Loaded account: ");
        Log.debug(TAG, account.toString());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return accounts;
  }

  /**
   * Returns the freshly reloaded list, or null when any exception occurs during insert, reload or
   * save, so null is the failure signal. The minimum interval is applied only to an account whose
   * name equals the fixed literal below.
   */
  public Vector<SyncAccount> createAccount(String accountName, String username, String password, String url,
      long minInterval) {
    ContentValues values = new ContentValues();

    values.put("_name", accountName);
    values.put("_serveruser", username);
    values.put("_serverpassword", password);
    values.put("_serveruri", url);

    Vector<SyncAccount> accounts = null;

    try {
      Log.debug(TAG, "Creating account...");
      // Inserts before reloading so that the new row is part of the returned list.
      this.mContext.getContentResolver().insert(Account.Server.CONTENT_URI, values);
      Log.debug(TAG, "Reloading accounts...");
      accounts = loadAccounts();

      // Set minimum sync interval for contacts account
      Log.debug(TAG, "Applying settings...");
      // The break means only the first account with that exact name gets the interval and is
      // saved.
      for (SyncAccount account : accounts) {
        if ("Mine kontakter (Telenor)".equals(account.getName())) {
          Log.debug(TAG, "Setting min sync interval for account " + account.getName());
          account.setMinSyncInterval(minInterval);
          saveAccount(account);
          break;
        }
      }

    } catch (Exception e) {
      accounts = null;
    }

    return accounts;
  }

  /**
   * Writes the provider row, then the databases, then the preferences. If the update throws, the
   * later steps are skipped, and only the two caught exception types are turned into a message.
   */
  public void saveAccount(SyncAccount account) {
    Uri accountUri = ContentUris.withAppendedId(Account.Server.CONTENT_URI, account.getId());
    Log.debug(TAG, "Saving account " + accountUri);

    ContentValues values = new ContentValues();

    values.put("_name", account.getName());
    values.put("_serveruri", account.getUrl());
    values.put("_serveruser", account.getUsername());
    values.put("_serverpassword", account.getPassword());
    values.put("_repeatenabled", account.getRepeatEnabled());
    values.put("_repeattype", account.getRepeatType());
    values.put("_repeatstart", account.getRepeatStart());
    values.put("_remotesync", account.getServerAlertedSync());
    values.put("_autosync", account.getAutoSync());
    values.put("_roaming", account.getRoaming());

    try {
      Log.debug(TAG, "Saving account settings...");
      // A uniqueness failure in the provider surfaces here as SQLiteConstraintException, shown to
      // the user as a duplicate address.
      this.mContext.getContentResolver().update(accountUri, values, null, null);
      Log.debug(TAG, "Saving databases...");
      this.mDatabasesManager.saveDatabases(account.getDatabases(), accountUri);
      Log.debug(TAG, "Saving to preferences ...");

      final SharedPreferences preferences = this.mContext.getSharedPreferences(account.getName(), 0);
      // Each value is committed in its own synchronous edit, so an interruption partway leaves the
      // earlier keys already written.
      preferences.edit().putLong(KEY_MIN_INTERVAL, account.getMinSyncInterval()).commit();
      preferences.edit().putInt(KEY_NBR_FAILED, account.getNbrFailedSyncs()).commit();
      preferences.edit().putInt(KEY_LAST_RESULT, account.getLastSyncResult()).commit();
      preferences.edit().putString(KEY_MLG_DEFAULT_ACCOUNT_TYPE, account.getMultiDbDefaultAccountType()).commit();
      preferences.edit().putString(KEY_MLG_DEFAULT_ACCOUNT_NAME, account.getMultiDbDefaultAccountName()).commit();
      preferences.edit().putBoolean(KEY_LOG_TO_SERVER, account.isLogToServer()).commit();
      preferences.edit().putBoolean(KEY_ONLY_SYNC_ON_WIFI, account.isOnlySyncOnWifi()).commit();

    } catch (SQLiteConstraintException e) {
      // Builds the toast on the calling thread, which Android requires to have a Looper for the
      // toast to show.
      Toast toast = new Toast(this.mContext);
      toast.setDuration(Toast.LENGTH_LONG);

      View toastView = View.inflate(this.mContext, R.layout.sync_ux_toast_view, null);

      TextView toastText = (TextView)toastView.findViewById(R.id.toast_message);
      toastText.setText("Duplicate address");

      toast.setView(toastView);
      toast.show();
    } catch (IllegalArgumentException e) {
      // Uses the same layout as the duplicate case, but is reached when the provider rejects the
      // values with IllegalArgumentException.
      Toast toast = new Toast(this.mContext);
      toast.setDuration(Toast.LENGTH_LONG);

      View toastView = View.inflate(this.mContext, R.layout.sync_ux_toast_view, null);

      TextView toastText = (TextView)toastView.findViewById(R.id.toast_message);
      toastText.setText("No address");

      toast.setView(toastView);
      toast.show();
    }
  }
}
