/*
 * Answers the older Connect token and identity questions from two places. Calls for the Connect
 * id, the display name and the header key go straight to the ConnectSettingsStore. The access
 * token, the refresh token and the migration and reminder flags are read from a private
 * SharedPreferences file. hasAccessToken and shouldMigrateTokens are built on the raw getters.
 * Writes use apply(), so later reads see them at once while the disk write finishes in the
 * background.
 */
package se.melterel.contactsync.clientapi.domain;

import android.content.Context;
import android.content.SharedPreferences;

import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;

/**
 * TelenorConnectRepository of the older Connect classes: the user's identity (Connect id, display
 * name, header key) is today's ConnectSettingsStore's; the access token that the older token
 * refresh stores and the older flags are kept in their own preferences file.
 */
public class TelenorConnectRepositoryImpl implements TelenorConnectRepository {

    private static final String PREFERENCES_NAME = "telenor_connect_repository";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_MIGRATED_TO_CONNECT = "migrated_to_connect";
    private static final String KEY_SHOULD_REMIND = "should_remind";

    private final SharedPreferences mPreferences;
    private final ConnectSettingsStore mConnectSettingsStore;

    public TelenorConnectRepositoryImpl(Context context, ConnectSettingsStore connectSettingsStore) {
        // MODE_PRIVATE lets only this app read the file, and every instance opens the same file by
        // name, so all instances share its values.
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mConnectSettingsStore = connectSettingsStore;
    }

    @Override
    public boolean hasAccessToken() {
        String accessToken = getAccessToken();
        // The getter's default is an empty string, so a missing key and a stored empty token both
        // count as no token here.
        return accessToken != null && !accessToken.isEmpty();
    }

    @Override
    public void setHasMigratedToConnect(boolean hasMigratedToConnect) {
        mPreferences.edit().putBoolean(KEY_MIGRATED_TO_CONNECT, hasMigratedToConnect).apply();
    }

    @Override
    public boolean hasMigratedToConnect() {
        return mPreferences.getBoolean(KEY_MIGRATED_TO_CONNECT, false);
    }

    @Override
    public void setAccessToken(String accessToken) {
        mPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    @Override
    public String getAccessToken() {
        return mPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    @Override
    public String getAccessTokenHeaderKey() {
        return mConnectSettingsStore.getTelenorIdPlusAccessTokenHeaderKey();
    }

    @Deprecated
    @Override
    public String getRefreshToken() {
        // Unlike the access token, a missing refresh token reads as null, and shouldMigrateTokens
        // depends on that null.
        return mPreferences.getString(KEY_REFRESH_TOKEN, null);
    }

    @Override
    public void setConnectDisplayname(String connectDisplayname) {
        mConnectSettingsStore.setConnectDisplayname(connectDisplayname);
    }

    @Override
    public String getConnectDisplayname() {
        return mConnectSettingsStore.getConnectDisplayname();
    }

    @Override
    public void setConnectID(String connectID) {
        mConnectSettingsStore.setConnectID(connectID);
    }

    @Override
    public String getConnectID() {
        return mConnectSettingsStore.getConnectID();
    }

    /**
     * A refresh token of the time before Connect, not yet moved, is to be migrated.
     */
    @Override
    public boolean shouldMigrateTokens() {
        // For example, a false flag and a stored refresh token give true; once
        // setHasMigratedToConnect(true) is written, the result is false whatever token remains.
        return !hasMigratedToConnect() && getRefreshToken() != null;
    }

    @Override
    public void setShouldRemind(boolean shouldRemind) {
        mPreferences.edit().putBoolean(KEY_SHOULD_REMIND, shouldRemind).apply();
    }

    @Override
    public boolean shouldRemind() {
        return mPreferences.getBoolean(KEY_SHOULD_REMIND, false);
    }

    @Override
    public void clearTelenorConnectRepository() {
        // This removes every key of this file, so afterwards hasAccessToken and
        // shouldMigrateTokens both answer false.
        mPreferences.edit().clear().apply();
        mConnectSettingsStore.clearTelenorConnectRepository();
    }
}
