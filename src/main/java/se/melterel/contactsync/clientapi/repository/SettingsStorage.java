package se.melterel.contactsync.clientapi.repository;

import java.util.HashMap;

/**
 * Key-value store for client settings. Values are kept as strings, with separate accessors for
 * booleans.
 */
public interface SettingsStorage {

    /**
     * Stores a string value. A null value removes the key.
     */
    void putSetting(String key, String value);

    /**
     * Returns the stored string, or null when the key is missing.
     */
    String getSetting(String key);

    /**
     * Returns the stored string, or defaultValue when the key is missing.
     */
    String getSetting(String key, String defaultValue);

    boolean getBooleanSetting(String setting, boolean defaultValue);

    void putBooleanSetting(String setting, boolean value);

    /**
     * Returns a copy of every stored setting, each value turned into its string form.
     */
    HashMap<String, String> getAllSettings();

    void clearSetting(String setting);

    void clearAll();
}
