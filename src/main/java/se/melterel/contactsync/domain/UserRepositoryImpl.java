/*
 * Maps the settings store's account onto the User entity and clears it on request. Both methods
 * block the calling thread until the store's reactive calls finish.
 */
package se.melterel.contactsync.domain;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.entity.User;
import se.melterel.contactsync.repository.UserRepository;

/**
 * UserRepository over the sync settings' stored account (MobicalUser).
 */
public class UserRepositoryImpl implements UserRepository {

    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public UserRepositoryImpl(SyncSettingsDataStore syncSettingsDataStore) {
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public User getUser() {
        // blockingFirst waits for the first emitted value only, so later updates are ignored; a
        // stream that completes without a value makes this throw.
        MobicalUser mobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst();
        return new User(mobicalUser.getUserId(), mobicalUser.getSyncToken(), mobicalUser.isLoggedIn());
    }

    @Override
    public void clearUser() {
        // Waits until the store's logout completes, so the account is already cleared when
        // clearUser returns.
        mSyncSettingsDataStore.logout().blockingGet();
    }
}
