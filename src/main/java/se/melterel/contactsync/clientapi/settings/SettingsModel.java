package se.melterel.contactsync.clientapi.settings;

import android.content.Context;
import android.content.SharedPreferences;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;

/**
 * {@link SettingsInterface} kept in a private SharedPreferences file. Writes use commit(), so a
 * value is on disk when the setter returns. The username and the log-upload and Wi-Fi-only
 * switches are read from and written to the {@link SyncSettingsDataStore}, which holds them for
 * the whole app.
 */
public class SettingsModel implements SettingsInterface {

    private static final String PREFS_FILE = "sync_library_settings";
    private static final String KEY_FORCE_UPDATE_REMOTE_CONFIG = "force_update_remote_config";
    private static final String KEY_PERSISTED_DEVICE_ID = "persisted_device_id";

    private final SharedPreferences mPreferences;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final SyncWorkScheduler mSyncWorkScheduler;

    public SettingsModel(Context context, SyncSettingsDataStore syncSettingsDataStore, SyncWorkScheduler syncWorkScheduler) {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mSyncSettingsDataStore = syncSettingsDataStore;
        mSyncWorkScheduler = syncWorkScheduler;
    }

    @Override
    public boolean forceUpdateRemoteConfig() {
        return mPreferences.getBoolean(KEY_FORCE_UPDATE_REMOTE_CONFIG, false);
    }

    @Override
    public void setForceUpdateRemoteConfig(boolean forceUpdate) {
        mPreferences.edit().putBoolean(KEY_FORCE_UPDATE_REMOTE_CONFIG, forceUpdate).commit();
    }

    @Override
    public String getPersistedDeviceId() {
        return mPreferences.getString(KEY_PERSISTED_DEVICE_ID, null);
    }

    @Override
    public void setPersistedDeviceId(String deviceId) {
        mPreferences.edit().putString(KEY_PERSISTED_DEVICE_ID, deviceId).commit();
    }

    /**
     * The user id the sync account signed in with; a number longer than 8 digits that starts with
     * 47 is shown without the 47 ("4712345678" gives "12345678"). Null when nobody is signed in.
     */
    @Override
    public String getDisplayableUsername() {
        String username = mSyncSettingsDataStore.getMobicalUser().blockingFirst().getUserId();
        if (username != null && username.length() > 8 && username.startsWith("47")) {
            username = username.substring(2);
        }
        return username;
    }

    @Override
    public boolean logToServerEnabled() {
        return mSyncSettingsDataStore.getSendLogToServer().blockingFirst();
    }

    @Override
    public void setLogToServerEnabled(boolean enabled) {
        mSyncSettingsDataStore.setSendLogToServer(enabled);
    }

    @Override
    public boolean syncOnlyOnWiFiEnabled() {
        return mSyncSettingsDataStore.getSyncOnlyOnWiFi().blockingFirst();
    }

    /**
     * Stores the switch and gives the scheduled auto sync the matching network constraint.
     */
    @Override
    public void setSyncOnlyOnWiFiEnabled(boolean enabled) {
        mSyncSettingsDataStore.setSyncOnlyOnWiFi(enabled);
        mSyncWorkScheduler.updateAutoSyncConstraints(enabled);
    }
}
