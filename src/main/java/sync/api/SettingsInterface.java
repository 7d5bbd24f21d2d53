package sync.api;

import android.accounts.Account;

import java.util.Vector;

import sync.settings.databases.EverdroidDatabase;

/**
 * Settings of the default sync account: automatic and interval sync, the databases to sync, the
 * default multi-db account, log upload and the Wi-Fi-only flag. Setters save the account and then
 * notify the registered {@link SettingsListener}s.
 */
public interface SettingsInterface {

    boolean autoSyncEnabled();

    void setAutoSyncEnabled(boolean autoSyncEnabled);

    boolean intervalSyncEnabled();

    void setIntervalSyncEnabled(boolean intervalSyncEnabled);

    /**
     * The account's username in the form shown to the user.
     */
    String getDisplayableUsername();

    void addSettingsListener(SettingsListener sl);

    void removeSettingsListener(SettingsListener sl);

    /**
     * Returns the database with that name, or null when none matches.
     */
    EverdroidDatabase getDatabasebyName(String dbName);

    Vector<EverdroidDatabase> getDatabases();

    void setEnabled(EverdroidDatabase database, boolean isEnabled);

    /**
     * Returns null until both type and name of the default account have been set.
     */
    Account getMultiDbDefaultAccount();

    void setMultiDbDefaultAccount(String accountType, String accountName);

    boolean logToServerEnabled();

    void setLogToServerEnabled(boolean isEnabled);

    boolean onlySyncOnWifiEnabled();

    void setOnlySyncOnWifiEnabled(boolean onlySyncOnWifi);
}
