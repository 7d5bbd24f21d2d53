package se.melterel.contactsync.clientapi.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link SettingsInterface} kept in a private SharedPreferences file. Writes use commit(), so a
 * value is on disk when the setter returns.
 */
public class SettingsModel implements SettingsInterface {

    private static final String PREFS_FILE = "sync_library_settings";
    private static final String KEY_FORCE_UPDATE_REMOTE_CONFIG = "force_update_remote_config";
    private static final String KEY_PERSISTED_DEVICE_ID = "persisted_device_id";

    private final SharedPreferences mPreferences;

    public SettingsModel(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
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
}
