/*
 * Stores app settings as strings and booleans in a SharedPreferences instance, with each write
 * committed before the method returns.
 */
package se.melterel.contactsync.clientapi.domain;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public class FileSettingsStorage implements SettingsStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileSettingsStorage.class);

    private SharedPreferences mSettings;

    public FileSettingsStorage(SharedPreferences sharedPreferences){
        mSettings = sharedPreferences;
    }

    /**
     * Puts a value
     */
    @Override
    public void putSetting(String key, String value){
        LOGGER.debug("putSetting(): " + key + " - " + value);
        // commit() writes synchronously, so the value is persisted by the time putSetting returns.
        // The other writers in this class behave the same way.
        mSettings.edit().putString(key, value).commit();
    }
    /**
     * Get value
     */
    @Override
    public String getSetting(String key){
        // Returns null when the key has never been set or has been cleared.
        return mSettings.getString(key, null);
    }

    /**
     * Get value with default
     */
    @Override
    public String getSetting(String key, String defaultValue){
        return mSettings.getString(key, defaultValue);
    }

    /**
     * Get boolean
     */
    @Override
    public boolean getBooleanSetting(String setting, boolean defaultValue) {
        // Reads the key as a boolean, so it matches values written by putBooleanSetting rather
        // than putSetting.
        return mSettings.getBoolean(setting, defaultValue);
    }

    /**
     * put boolean
     */
    @Override
    public void putBooleanSetting(String setting, boolean value) {
        mSettings.edit().putBoolean(setting, value).commit();
    }

    @Override
    public HashMap<String,String> getAllSettings() {
        HashMap<String,String> result = new HashMap<>();

        try{
            Map<String,?> settings = mSettings.getAll();

            if(settings != null) {
                for (Map.Entry<String, ?> entry : settings.entrySet()) {
                    // Every stored value becomes text through String.valueOf, so a boolean true
                    // becomes "true" and a null value becomes "null".
                    result.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }catch(NullPointerException e){
            // ignored, return whatever was collected
        }
        return result;
    }

    @Override
    public void clearSetting(String setting) {
        // Removes only this one key; clearAll below wipes every key in these preferences.
        mSettings.edit().remove(setting).commit();
    }

    @Override
    public void clearAll() {
        mSettings.edit().clear().commit();
    }
}
