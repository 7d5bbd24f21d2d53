package se.melterel.contactsync.clientapi.settings;

/**
 * Small local settings of the sync library: the persisted device id and the remote config force
 * flag.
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
}
