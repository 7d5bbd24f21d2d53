/*
 * Declares reactive access to sync-related settings. Each getter returns a Flowable of one
 * setting, and each setter or action returns a Single that yields a Preferences object.
 */
package se.melterel.contactsync.accountsettings;

import androidx.datastore.preferences.core.Preferences;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.Set;

import se.melterel.contactsync.clientapi.sync.SyncResult;

/**
 * A subset of shared preferences managed by Android JetPack data store
 */
public interface SyncSettingsDataStore {
    Flowable<Boolean> getAutoSync();

    Flowable<Long> getLastSuccessfulSyncTimestamp();

    Flowable<Integer> getNumberOfFailedSyncs();

    Flowable<String> getSyncUrl();

    /**
     * Read with getResponseUriForAbort; both are written through saveSessionIdForAbort and
     * saveResponseUriForAbort.
     */
    Flowable<String> getSessionIdForAbort();

    Flowable<String> getResponseUriForAbort();

    Flowable<String> getClientAnchor();

    Flowable<Set<String>> getSelectedAccounts();

    Flowable<Boolean> getDevInfSent();

    Flowable<Boolean> getDevInfReceived();

    Flowable<MobicalUser> getMobicalUser();

    Flowable<LastSyncSummary> getLastSyncSummary();

    Flowable<Boolean> getHasContactChanges();

    Flowable<Boolean> getSendLogToServer();

    Flowable<Boolean> getSyncOnlyOnWiFi();

    Single<Preferences> setAutoSync(boolean autoSync);

    Single<Preferences> setLastSuccessfulSyncTimestamp(Long lastSuccessfulSync);

    Single<Preferences> setNumberOfFailedSyncs(int numberOfFailedSynchronizations);

    Single<Preferences> setSyncUrl(String syncUrl);

    /**
     * Takes the username, password and sync URL together in one call; logout is the counterpart
     * with no arguments.
     */
    Single<Preferences> login(String username, String password, String url);

    Single<Preferences> setClientAnchor(String clientAnchor);

    Single<Preferences> setSelectedAccounts(Set<String> selectedAccounts);

    Single<Preferences> saveSessionIdForAbort(String sessionId);

    Single<Preferences> saveResponseUriForAbort(String responseUri);

    Single<Preferences> setDevInfSent(boolean sent);

    Single<Preferences> setDevInfReceived(boolean received);

    Single<Preferences> logout();

    /**
     * Takes both the result and the time to record, so the caller supplies currentTime rather than
     * the store reading a clock.
     */
    Single<Preferences> setLastSyncResult(SyncResult result, Long currentTime);

    Single<Preferences> setHasContactChanges(boolean hasChanges);

    Single<Preferences> setSendLogToServer(boolean sendLogToServer);

    Single<Preferences> setSyncOnlyOnWiFi(boolean syncOnlyOnWiFi);

}
