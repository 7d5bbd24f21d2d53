package sync.settings;

import java.util.Vector;

import sync.settings.databases.EverdroidDatabase;

/**
 * A sync account as {@link SyncAccountManager} loads and saves it: the account provider's row
 * (server, credentials, repeat and automatic sync settings, last sync), its databases and the
 * settings kept in the account's preferences.
 */
public class SyncAccount {
    private long mId;
    private String mName;
    private String mUrl;
    private String mUsername;
    private String mPassword;
    private long mRepeatEnabled;
    private long mRepeatType;
    private long mRepeatStart;
    private long mServerAlertedSync;
    private long mAutoSync;
    private long mRoaming;
    private long mLastSynchronized;
    private Vector<EverdroidDatabase> mDatabases = new Vector<EverdroidDatabase>();
    private long mMinSyncInterval;
    private int mNbrFailedSyncs;
    private int mLastSyncResult = SyncResult.NEVER_SYNCED;
    private String mMultiDbDefaultAccountType;
    private String mMultiDbDefaultAccountName;
    private boolean mLogToServer;
    private boolean mOnlySyncOnWifi;
    private final Vector<String> mSupportedAccounts = new Vector<String>();
    private final Vector<String> mUnsupportedAccounts = new Vector<String>();

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }

    public String getUsername() { return mUsername; }
    public void setUsername(String username) { mUsername = username; }

    public String getPassword() { return mPassword; }
    public void setPassword(String password) { mPassword = password; }

    /** 0 = off, 2 = repeating (interval) sync on. */
    public long getRepeatEnabled() { return mRepeatEnabled; }
    public void setRepeatEnabled(long repeatEnabled) { mRepeatEnabled = repeatEnabled; }

    public long getRepeatType() { return mRepeatType; }
    public void setRepeatType(long repeatType) { mRepeatType = repeatType; }

    public long getRepeatStart() { return mRepeatStart; }
    public void setRepeatStart(long repeatStart) { mRepeatStart = repeatStart; }

    public long getServerAlertedSync() { return mServerAlertedSync; }
    public void setServerAlertedSync(long serverAlertedSync) { mServerAlertedSync = serverAlertedSync; }

    /** The account's own automatic sync value (0 = off). */
    public long getAutoSync() { return mAutoSync; }
    public void setAutoSync(long autoSync) { mAutoSync = autoSync; }

    /**
     * Turns automatic sync of the account and of each of its databases on (2) or off (0).
     */
    public void setAutoSync(boolean autoSync) {
        mAutoSync = autoSync ? 2 : 0;
        for (EverdroidDatabase database : mDatabases) {
            database.setAutoSync(autoSync ? 2 : 0);
        }
    }

    /**
     * True when the account syncs automatically and so does at least one of its enabled databases.
     */
    public boolean getAggregateAutoSync() {
        if (mAutoSync == 0) {
            return false;
        }
        for (EverdroidDatabase database : mDatabases) {
            if (database.enabled() && database.getAutoSync() != 0) {
                return true;
            }
        }
        return false;
    }

    public long getRoaming() { return mRoaming; }
    public void setRoaming(long roaming) { mRoaming = roaming; }

    /** The time of the last sync in ms, 0 when never synced. */
    public long getLastSynchronized() { return mLastSynchronized; }
    public void setLastSynchronized(long lastSynchronized) { mLastSynchronized = lastSynchronized; }

    public Vector<EverdroidDatabase> getDatabases() { return mDatabases; }
    public void setDatabases(Vector<EverdroidDatabase> databases) {
        mDatabases = (databases != null) ? databases : new Vector<EverdroidDatabase>();
    }

    public long getMinSyncInterval() { return mMinSyncInterval; }
    public void setMinSyncInterval(long minSyncInterval) { mMinSyncInterval = minSyncInterval; }

    public int getNbrFailedSyncs() { return mNbrFailedSyncs; }
    public void setNbrFailedSyncs(int nbrFailedSyncs) { mNbrFailedSyncs = nbrFailedSyncs; }

    /** A {@link SyncResult} value, -1 before the first sync. */
    public int getLastSyncResult() { return mLastSyncResult; }
    public void setLastSyncResult(int lastSyncResult) { mLastSyncResult = lastSyncResult; }

    public String getMultiDbDefaultAccountType() { return mMultiDbDefaultAccountType; }
    public void setMultiDbDefaultAccountType(String type) { mMultiDbDefaultAccountType = type; }

    public String getMultiDbDefaultAccountName() { return mMultiDbDefaultAccountName; }
    public void setMultiDbDefaultAccountName(String name) { mMultiDbDefaultAccountName = name; }

    public boolean isLogToServer() { return mLogToServer; }
    public void setLogToServer(boolean logToServer) { mLogToServer = logToServer; }

    public boolean isOnlySyncOnWifi() { return mOnlySyncOnWifi; }
    public void setOnlySyncOnWifi(boolean onlySyncOnWifi) { mOnlySyncOnWifi = onlySyncOnWifi; }

    /** The phone's account types whose contacts the multi-database sync takes along. */
    public Vector<String> getSupportedAccounts() { return mSupportedAccounts; }

    /** The phone's account types that the multi-database sync leaves out. */
    public Vector<String> getUnsopportedAccounts() { return mUnsupportedAccounts; }

    @Override
    public String toString() {
        return "SyncAccount[id=" + mId + ", name=" + mName + ", url=" + mUrl + ", user=" + mUsername
                + ", repeat=" + mRepeatEnabled + "/" + mRepeatType + "@" + mRepeatStart + ", autoSync=" + mAutoSync
                + ", roaming=" + mRoaming + ", lastSynchronized=" + mLastSynchronized + ", lastResult="
                + mLastSyncResult + ", failed=" + mNbrFailedSyncs + ", databases=" + mDatabases + "]";
    }
}
