package sync.settings.databases;

/**
 * One database (contacts, calendar, SMS, bookmarks) of a sync account, as the account provider
 * stores it. The server URI is fixed by the kind of database; {@link #changed()} tells whether a
 * field was set since the last save.
 */
public abstract class EverdroidDatabase {
    private String mUsername;
    private String mPassword;
    private String mName;
    private String mDescription;
    private boolean mEnabled;
    private boolean mChanged;
    private long mId;
    private long mMetaId;
    private int mAutoSync;

    protected EverdroidDatabase(String username, String password, String name, String description,
            boolean enabled, boolean changed, long id, long metaId, int autoSync) {
        mUsername = username;
        mPassword = password;
        mName = name;
        mDescription = description;
        mEnabled = enabled;
        mChanged = changed;
        mId = id;
        mMetaId = metaId;
        mAutoSync = autoSync;
    }

    /** The database's URI at the sync server. */
    public abstract String getServerUri();

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getId() {
        return mId;
    }

    public long getMetaId() {
        return mMetaId;
    }

    public int getAutoSync() {
        return mAutoSync;
    }

    public void setAutoSync(int autoSync) {
        if (mAutoSync != autoSync) {
            mAutoSync = autoSync;
            mChanged = true;
        }
    }

    public boolean enabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            mChanged = true;
        }
    }

    public boolean changed() {
        return mChanged;
    }

    public void setChanged(boolean changed) {
        mChanged = changed;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + mId + ", name=" + mName + ", uri=" + getServerUri()
                + ", enabled=" + mEnabled + ", autoSync=" + mAutoSync + "]";
    }
}
