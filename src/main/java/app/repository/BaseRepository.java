package app.repository;

import android.text.TextUtils;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.exception.NoUserException;

/**
 * Base of the REST repositories. Every REST path is keyed by the signed-in user's id, which
 * {@link #getConnectId()} reads from the sync settings store.
 */
public abstract class BaseRepository {

    protected final SyncSettingsDataStore mSyncSettingsDataStore;

    protected BaseRepository(SyncSettingsDataStore syncSettingsDataStore) {
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    /**
     * Returns the signed-in user's id. Blocks until the settings store has emitted its current
     * user, so it must not be called on the main thread.
     *
     * @throws NoUserException when no user is logged in
     */
    public String getConnectId() throws NoUserException {
        MobicalUser user = mSyncSettingsDataStore.getMobicalUser().blockingFirst();
        if (user == null || !user.isLoggedIn() || TextUtils.isEmpty(user.getUserId())) {
            throw new NoUserException("not logged in");
        }
        return user.getUserId();
    }
}
