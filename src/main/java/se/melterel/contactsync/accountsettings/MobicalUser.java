package se.melterel.contactsync.accountsettings;

import android.text.TextUtils;

import java.util.Objects;

/**
 * The sync user as stored in {@link SyncSettingsDataStore}. Logout clears the id and token but
 * keeps the login timestamp, so {@link #hasLoggedIn()} stays true after a logout.
 */
public class MobicalUser {

    private final String mUserId;
    private final String mSyncToken;
    private final Long mLoginTimestamp;

    public MobicalUser(String userId, String syncToken, Long loginTimestamp) {
        mUserId = userId;
        mSyncToken = syncToken;
        mLoginTimestamp = loginTimestamp;
    }

    /**
     * Null or empty when no user is logged in.
     */
    public String getUserId() {
        return mUserId;
    }

    public String getSyncToken() {
        return mSyncToken;
    }

    /**
     * Epoch milliseconds of the last login, or null if the user never logged in.
     */
    public Long getLoginTimestamp() {
        return mLoginTimestamp;
    }

    /**
     * Logged in means both a user id and a sync token are stored.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mSyncToken);
    }

    public boolean isLoggedOut() {
        return !isLoggedIn();
    }

    /**
     * True once any login has been stored, even if the user has logged out since.
     */
    public boolean hasLoggedIn() {
        return mLoginTimestamp != null && mLoginTimestamp > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MobicalUser)) return false;
        MobicalUser that = (MobicalUser) o;
        return Objects.equals(mUserId, that.mUserId)
                && Objects.equals(mSyncToken, that.mSyncToken)
                && Objects.equals(mLoginTimestamp, that.mLoginTimestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUserId, mSyncToken, mLoginTimestamp);
    }

    /**
     * The sync token is left out so it does not end up in logs.
     */
    @Override
    public String toString() {
        return "MobicalUser{userId='" + mUserId + "', loginTimestamp=" + mLoginTimestamp + "}";
    }
}
