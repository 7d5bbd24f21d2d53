/*
 * Keeps sync settings in a Jetpack DataStore preferences file named "sync_settings" and exposes
 * them through RxJava. Reads map dataStore.data() to one value, replacing a missing key with a
 * default and using distinctUntilChanged so that only real changes are emitted. Writes go through
 * updateDataAsync, which copies the current Preferences to a mutable copy, sets one or more keys
 * and emits the stored result as a Single. Setting a key to null removes it, so later reads fall
 * back to their default. Migrations and a corruption handler are registered once, when the store
 * is built.
 */
package se.melterel.contactsync.accountsettings;

import android.content.Context;

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesFactory;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.rxjava3.RxPreferenceDataStoreBuilder;
import androidx.datastore.rxjava3.RxDataStore;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.sync.SyncResult;

/**
 * Every getter and setter shares the single dataStore. Each getter subscribes to the whole
 * preferences snapshot, and each setter touches only the keys it names, leaving all other keys as
 * they were.
 */
public class SyncSettingsDataStoreImpl implements SyncSettingsDataStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncSettingsDataStoreImpl.class);
    /**
     * This is the only handle to the preferences file. DataStore runs updates one after another,
     * and each update transform sees the result of the previous write.
     */
    private final RxDataStore<Preferences> dataStore;
    /**
     * Default for the string getters, and the value stored as the user id when login receives a
     * null userId.
     */
    static final String EMPTY = "";
    /**
     * These key names are the names under which values are stored on disk. Renaming a key leaves
     * its old value unread, so its getter returns the default again.
     */
    static final Preferences.Key<Integer> NUMBER_OF_FAILED_SYNCS_KEY = PreferencesKeys.intKey("number_of_failed_syncs");
    /**
     * Holds SyncResult.getResultValue() as an int, not the enum. getLastSyncSummary turns it back
     * into a SyncResult with getSyncResultByValue.
     */
    static final Preferences.Key<Integer> LAST_SYNC_RESULT_KEY = PreferencesKeys.intKey("last_sync_result");
    static final Preferences.Key<String> USER_ID_KEY = PreferencesKeys.stringKey("user_id");
    static final Preferences.Key<String> SYNC_TOKEN_KEY = PreferencesKeys.stringKey("sync_token");
    static final Preferences.Key<String> SYNC_URL_KEY = PreferencesKeys.stringKey("sync_url");
    static final Preferences.Key<String> CLIENT_ANCHOR_KEY = PreferencesKeys.stringKey("client_anchor");
    static final Preferences.Key<Long> LAST_SYNC_TIMESTAMP_KEY = PreferencesKeys.longKey("last_sync_timestamp");
    static final Preferences.Key<Long> LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY = PreferencesKeys.longKey("last_successful_sync_timestamp");
    static final Preferences.Key<Long> LOGIN_TIMESTAMP_KEY = PreferencesKeys.longKey("login_timestamp");
    static final Preferences.Key<Boolean> AUTO_SYNC_KEY = PreferencesKeys.booleanKey("auto_sync");
    static final Preferences.Key<Boolean> DEV_INF_SENT_KEY = PreferencesKeys.booleanKey("dev_inf_sent");
    static final Preferences.Key<Boolean> DEV_INF_RECEIVED_KEY = PreferencesKeys.booleanKey("dev_inf_received");
    static final Preferences.Key<Boolean> SYNC_ONLY_ON_WIFI_KEY = PreferencesKeys.booleanKey("sync_only_on_wifi");
    static final Preferences.Key<Boolean> HAS_CONTACT_CHANGES_KEY = PreferencesKeys.booleanKey("has_contact_changes");
    static final Preferences.Key<Boolean> SEND_LOG_TO_SERVER_KEY = PreferencesKeys.booleanKey("send_log_to_server");
    /**
     * Holds a string set. It is read by getSelectedAccounts rather than by getFlowable, because
     * getFlowable has no Set overload.
     */
    static final Preferences.Key<Set<String>> SELECTED_ACCOUNTS_KEY = PreferencesKeys.stringSetKey("selected_accounts");
    /**
     * The two abort keys are written and read as plain strings. Nothing in this class clears them
     * except saving null.
     */
    static final Preferences.Key<String> RESPONSE_URI_FOR_ABORT = PreferencesKeys.stringKey("response_uri_for_abort");
    static final Preferences.Key<String> SESSION_ID_FOR_ABORT = PreferencesKeys.stringKey("session_id_for_abort");


    public SyncSettingsDataStoreImpl(Context context,
                                     SyncSettingsMigration sharedPrefsMigration,
                                     EventTracker eventTracker) {
        // If the file can't be read, the lambda logs the failure, records a DATA_STORE_CORRUPT
        // event and returns empty preferences to replace the file. After that, every getter
        // reports its default and the user is logged out.
        ReplaceFileCorruptionHandler<Preferences> handler =
                new ReplaceFileCorruptionHandler<>(
                        ex -> {
                            LOGGER.warn("Data store was corrupt. Will create new empty data store. Exception: " + ex);
                            eventTracker.trackEvent(Events.of(EventType.DATA_STORE_CORRUPT).build());
                            return PreferencesFactory.createMutable();
                        }
                );

        // DataStore runs the added migrations before data is first read or updated. Here only the
        // shared-prefs migration is added.
        this.dataStore = new RxPreferenceDataStoreBuilder(context, "sync_settings")
                .addDataMigration(sharedPrefsMigration)
                .setCorruptionHandler(handler)
                .build();
    }

    /**
     * @param context context in which to put the file
     * @param sharedPrefsMigration shared prefs migration to run
     * @param oneTimeClientAnchorResetMigration client anchor reset migration to run after the shared prefs migration
     * @param eventTracker event tracker
     */
    public SyncSettingsDataStoreImpl(Context context,
                                     SyncSettingsMigration sharedPrefsMigration,
                                     OneTimeClientAnchorResetMigration oneTimeClientAnchorResetMigration,
                                     EventTracker eventTracker) {
        // This handler is the same as the one in the first constructor, so a corrupt file is
        // handled the same way whichever constructor is used.
        ReplaceFileCorruptionHandler<Preferences> handler =
                new ReplaceFileCorruptionHandler<>(
                        ex -> {
                            LOGGER.warn("Data store was corrupt. Will create new empty data store. Exception: " + ex);
                            eventTracker.trackEvent(Events.of(EventType.DATA_STORE_CORRUPT).build());
                            return PreferencesFactory.createMutable();
                        }
                );

        // Migrations run in the order they are added. The anchor reset therefore sees the data
        // that the shared-prefs migration has already produced.
        this.dataStore = new RxPreferenceDataStoreBuilder(context, "sync_settings")
                .addDataMigration(sharedPrefsMigration)
                .addDataMigration(oneTimeClientAnchorResetMigration)
                .setCorruptionHandler(handler)
                .build();
    }

    @Override
    public Flowable<Boolean> getAutoSync() {
        // The boolean default is boxed to Boolean, which selects the Boolean overload of
        // getFlowable. The same holds for each getter below: the type of the literal default
        // chooses the overload.
        return getFlowable(AUTO_SYNC_KEY, false);
    }

    @Override
    public Flowable<String> getClientAnchor() {
        return getFlowable(CLIENT_ANCHOR_KEY, EMPTY);
    }

    @Override
    public Flowable<Boolean> getDevInfReceived() {
        return getFlowable(DEV_INF_RECEIVED_KEY, false);
    }

    @Override
    public Flowable<Boolean> getDevInfSent() {
        return getFlowable(DEV_INF_SENT_KEY, false);
    }

    @Override
    public Flowable<Long> getLastSuccessfulSyncTimestamp() {
        return getFlowable(LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY, 0L);
    }

    @Override
    public Flowable<Boolean> getSendLogToServer() {
        // This is the only boolean setting that defaults to true, so a fresh or reset store
        // reports that logs are sent.
        return getFlowable(SEND_LOG_TO_SERVER_KEY, true);
    }

    @Override
    public Flowable<Integer> getNumberOfFailedSyncs() {
        // The literal 0 selects the Integer overload. Writing 0L here would select the Long
        // overload, and the key type would not match.
        return getFlowable(NUMBER_OF_FAILED_SYNCS_KEY, 0);
    }

    @Override
    public Flowable<Boolean> getSyncOnlyOnWiFi() {
        return getFlowable(SYNC_ONLY_ON_WIFI_KEY, false);
    }

    @Override
    public Flowable<Boolean> getHasContactChanges() {
        return getFlowable(HAS_CONTACT_CHANGES_KEY, false);
    }

    @Override
    public Flowable<String> getSyncUrl() {
        return getFlowable(SYNC_URL_KEY, EMPTY);
    }

    @Override
    public Flowable<String> getResponseUriForAbort() {
        return getFlowable(RESPONSE_URI_FOR_ABORT, EMPTY);
    }

    @Override
    public Flowable<String> getSessionIdForAbort() {
        return getFlowable(SESSION_ID_FOR_ABORT, EMPTY);
    }

    @Override
    public Flowable<Set<String>> getSelectedAccounts() {
        // Follows the same default-then-distinct pattern as getFlowable, with an empty immutable
        // set as the default. Comparing with distinctUntilChanged uses Set.equals, so a set with
        // the same members does not re-emit.
        return dataStore.data()
                .map(it -> {
                    if (it.get(SELECTED_ACCOUNTS_KEY) == null) {
                        return Collections.<String>emptySet();
                    }
                    return it.get(SELECTED_ACCOUNTS_KEY);
                })
                .distinctUntilChanged();
    }

    @Override
    public Flowable<LastSyncSummary> getLastSyncSummary() {
        return dataStore.data()
                .map(it -> {
                    // Each missing field gets its own default. For a fresh store, this produces
                    // timestamp 0L and NEVER_SYNCED's int value, which getSyncResultByValue then
                    // maps back.
                    Long lastSyncTimestamp = (it.get(LAST_SYNC_TIMESTAMP_KEY) == null) ? 0L : it.get(LAST_SYNC_TIMESTAMP_KEY);
                    Integer syncResult = (it.get(LAST_SYNC_RESULT_KEY) == null) ? SyncResult.NEVER_SYNCED.getResultValue() : it.get(LAST_SYNC_RESULT_KEY);
                    return new LastSyncSummary(
                            lastSyncTimestamp,
                            SyncResult.getSyncResultByValue(syncResult)
                    );
                })
                .distinctUntilChanged();
    }

    @Override
    public Flowable<MobicalUser> getMobicalUser() {
        // No defaults are applied here, so missing keys reach MobicalUser as null. After logout,
        // the user id and token are null but the login timestamp stays. Duplicate emissions are
        // dropped according to MobicalUser.equals.
        return dataStore.data()
                .map(it -> new MobicalUser(
                        it.get(USER_ID_KEY),
                        it.get(SYNC_TOKEN_KEY),
                        it.get(LOGIN_TIMESTAMP_KEY)
                ))
                .distinctUntilChanged();
    }

    @Override
    public Single<Preferences> login(String userId, String syncToken, String syncUrl) {
        // The user id is logged as passed in, before it is normalised.
        LOGGER.debug("User has logged in: " + userId);
        // All four keys are set in one update transform. Subscribers therefore never see a new
        // user id paired with an old token or URL.
        return dataStore.updateDataAsync(prefsIn -> {
            var prefsOut = prefsIn.toMutablePreferences();
            // Only the user id is normalised. For example, "Jane Doe" is stored as "janedoe". The
            // token and URL are stored exactly as given.
            prefsOut.set(USER_ID_KEY, removeSpacesAndToLowerCase(userId));
            prefsOut.set(SYNC_TOKEN_KEY, syncToken);
            prefsOut.set(SYNC_URL_KEY, syncUrl);
            // Stores the current wall-clock time in milliseconds since the epoch. This is the
            // value getMobicalUser reports as the login timestamp.
            prefsOut.set(LOGIN_TIMESTAMP_KEY, System.currentTimeMillis());
            return Single.just(prefsOut);
        });
    }

    @Override
    public Single<Preferences> logout() {
        LOGGER.debug("Will logout user.");
        // Setting a key to null removes it, so the three keys are deleted in one write. The login
        // timestamp, client anchor and all other settings are left as they were.
        return dataStore.updateDataAsync(prefsIn -> {
            MutablePreferences prefsOut = prefsIn.toMutablePreferences();
            prefsOut.set(USER_ID_KEY, null);
            prefsOut.set(SYNC_TOKEN_KEY, null);
            prefsOut.set(SYNC_URL_KEY, null);
            return Single.just(prefsOut);
        });
    }

    @Override
    public Single<Preferences> setAutoSync(boolean autoSync) {
        // Each simple setter writes a single key through the updateDataAsync overload that matches
        // the key's type.
        return updateDataAsync(AUTO_SYNC_KEY, autoSync);
    }

    @Override
    public Single<Preferences> setClientAnchor(String clientAnchor) {
        return updateDataAsync(CLIENT_ANCHOR_KEY, clientAnchor);
    }

    @Override
    public Single<Preferences> setDevInfReceived(boolean devInfReceived) {
        return updateDataAsync(DEV_INF_RECEIVED_KEY, devInfReceived);
    }

    @Override
    public Single<Preferences> setDevInfSent(boolean devInfSent) {
        return updateDataAsync(DEV_INF_SENT_KEY, devInfSent);
    }

    @Override
    public Single<Preferences> setLastSuccessfulSyncTimestamp(Long lastSuccessfulSyncTimestamp) {
        // A null timestamp removes the key, and getLastSuccessfulSyncTimestamp then reports 0L
        // again.
        return updateDataAsync(LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY, lastSuccessfulSyncTimestamp);
    }

    @Override
    public Single<Preferences> setLastSyncResult(SyncResult lastSyncResult, Long lastSyncTimestamp) {
        // The result and its timestamp are written together, so getLastSyncSummary never pairs a
        // new result with an old time.
        return dataStore.updateDataAsync(prefsIn -> {
            MutablePreferences prefsOut = prefsIn.toMutablePreferences();
            // A null result removes the key instead of failing on getResultValue(). Reads then
            // fall back to NEVER_SYNCED's value.
            prefsOut.set(LAST_SYNC_RESULT_KEY, (lastSyncResult == null) ? null : lastSyncResult.getResultValue());
            prefsOut.set(LAST_SYNC_TIMESTAMP_KEY, lastSyncTimestamp);
            return Single.just(prefsOut);
        });
    }

    @Override
    public Single<Preferences> saveResponseUriForAbort(String responseURI) {
        return updateDataAsync(RESPONSE_URI_FOR_ABORT, responseURI);
    }

    @Override
    public Single<Preferences> saveSessionIdForAbort(String sessionIdToAbort) {
        return updateDataAsync(SESSION_ID_FOR_ABORT, sessionIdToAbort);
    }

    @Override
    public Single<Preferences> setSendLogToServer(boolean sendLogToServer) {
        return updateDataAsync(SEND_LOG_TO_SERVER_KEY, sendLogToServer);
    }

    @Override
    public Single<Preferences> setNumberOfFailedSyncs(int numberOfFailedSyncs) {
        // The int is boxed to Integer and so reaches the Integer overload of updateDataAsync.
        return updateDataAsync(NUMBER_OF_FAILED_SYNCS_KEY, numberOfFailedSyncs);
    }

    @Override
    public Single<Preferences> setSyncOnlyOnWiFi(boolean syncOnlyOnWiFi) {
        return updateDataAsync(SYNC_ONLY_ON_WIFI_KEY, syncOnlyOnWiFi);
    }

    @Override
    public Single<Preferences> setHasContactChanges(boolean hasContactChanges) {
        return updateDataAsync(HAS_CONTACT_CHANGES_KEY, hasContactChanges);
    }

    @Override
    public Single<Preferences> setSyncUrl(String syncUrl) {
        return updateDataAsync(SYNC_URL_KEY, syncUrl);
    }

    @Override
    public Single<Preferences> setSelectedAccounts(Set<String> selectedAccounts) {
        // A null set removes the key, and getSelectedAccounts then emits an empty set.
        return dataStore.updateDataAsync(prefsIn -> {
            var prefsOut = prefsIn.toMutablePreferences();
            prefsOut.set(SELECTED_ACCOUNTS_KEY, selectedAccounts);
            return Single.just(prefsOut);
        });
    }

    /**
     * Together with the three overloads below, this handles one value type each. Java picks the
     * overload from the static type of the key and of the default.
     */
    private Flowable<Long> getFlowable(Preferences.Key<Long> key, Long defaultValue) {
        return dataStore.data()
                .map(it -> {
                    // A missing key yields the default. Because data() emits on every write to any
                    // key, the distinctUntilChanged below is what keeps unrelated writes from
                    // re-emitting the same value.
                    if (it.get(key) == null) {
                        return defaultValue;
                    }
                    return it.get(key);
                })
                .distinctUntilChanged();
    }

    private Flowable<String> getFlowable(Preferences.Key<String> key, String defaultValue) {
        return dataStore.data()
                .map(it -> {
                    if (it.get(key) == null) {
                        return defaultValue;
                    }
                    return it.get(key);
                })
                .distinctUntilChanged();
    }

    private Flowable<Boolean> getFlowable(Preferences.Key<Boolean> key, Boolean defaultValue) {
        return dataStore.data()
                .map(it -> {
                    if (it.get(key) == null) {
                        return defaultValue;
                    }
                    return it.get(key);
                })
                .distinctUntilChanged();
    }

    private Flowable<Integer> getFlowable(Preferences.Key<Integer> key, Integer defaultValue) {
        return dataStore.data()
                .map(it -> {
                    if (it.get(key) == null) {
                        return defaultValue;
                    }
                    return it.get(key);
                })
                .distinctUntilChanged();
    }

    /**
     * Together with the three overloads below, this copies the current snapshot, sets one key and
     * hands the copy back for DataStore to persist. The returned Single emits the stored
     * Preferences. A null value removes the key.
     */
    private Single<Preferences> updateDataAsync(Preferences.Key<Boolean> key, Boolean value) {
        return dataStore.updateDataAsync(prefsIn -> {
            var prefsOut = prefsIn.toMutablePreferences();
            prefsOut.set(key, value);
            return Single.just(prefsOut);
        });
    }

    private Single<Preferences> updateDataAsync(Preferences.Key<String> key, String value) {
        return dataStore.updateDataAsync(prefsIn -> {
            var prefsOut = prefsIn.toMutablePreferences();
            prefsOut.set(key, value);
            return Single.just(prefsOut);
        });
    }

    private Single<Preferences> updateDataAsync(Preferences.Key<Long> key, Long value) {
        return dataStore.updateDataAsync(prefsIn -> {
            var prefsOut = prefsIn.toMutablePreferences();
            prefsOut.set(key, value);
            return Single.just(prefsOut);
        });
    }

    private Single<Preferences> updateDataAsync(Preferences.Key<Integer> key, Integer value) {
        return dataStore.updateDataAsync(prefsIn -> {
            var prefsOut = prefsIn.toMutablePreferences();
            prefsOut.set(key, value);
            return Single.just(prefsOut);
        });
    }

    /**
     * Used when saving userId. Will remove spaces and convert to lower case. If no user id, empty string is saved.
     *
     * @param s String to be stripped from spaces.
     * @return String is returned. If input is null empty string is returned.
     */
    private static String removeSpacesAndToLowerCase(String s) {
        // A null user id becomes EMPTY instead of removing the key. As a result, getMobicalUser
        // reports an empty id rather than null after such a login.
        if (s == null) {
            return EMPTY;
        }
        // Only the plain space character is removed, not tabs or other whitespace. Lower-casing
        // does not depend on the device's locale.
        return s.replace(" ", EMPTY).toLowerCase(Locale.ROOT);
    }
}
