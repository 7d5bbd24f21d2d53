package se.melterel.contactsync.entity;

/**
 * The phone's older sync account as the older REST client reads it: its user id (the number), its
 * sync token, and whether it is signed in.
 */
public class User {

    private final String mUserId;
    private final String mSyncToken;
    private final boolean mSignedIn;

    public User(String userId, String syncToken, boolean signedIn) {
        mUserId = userId;
        mSyncToken = syncToken;
        mSignedIn = signedIn;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSyncToken() {
        return mSyncToken;
    }

    public boolean isSignedIn() {
        return mSignedIn;
    }
}
