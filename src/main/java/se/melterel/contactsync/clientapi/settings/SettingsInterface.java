package se.melterel.contactsync.clientapi.settings;

/**
 * Small local settings of the sync library: the persisted device id and the remote config force
 * flag; and, for the older settings screens, the signed-in username and the log-upload and
 * Wi-Fi-only switches (kept in the sync settings store).
 */
public interface SettingsInterface {

    /**
     * True when the next remote config fetch must bypass the cache.
     */
    boolean forceUpdateRemoteConfig();

    void setForceUpdateRemoteConfig(boolean forceUpdate);

    /**
     * Returns the stored device id, or null when none has been stored.
     */
    String getPersistedDeviceId();

    void setPersistedDeviceId(String deviceId);

    /**
     * The sync user's name in the form shown to the user (a Norwegian number without its 47).
     */
    String getDisplayableUsername();

    boolean logToServerEnabled();

    void setLogToServerEnabled(boolean enabled);

    boolean syncOnlyOnWiFiEnabled();

    void setSyncOnlyOnWiFiEnabled(boolean enabled);
}
