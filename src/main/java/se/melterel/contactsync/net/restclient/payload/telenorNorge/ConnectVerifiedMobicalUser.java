package se.melterel.contactsync.net.restclient.payload.telenorNorge;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An older sync account whose verified number is the signed-in Connect user's: its user id (the
 * number) and when it last synchronized (ms since the epoch).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectVerifiedMobicalUser {

    private String userId;
    private long lastSynchronized;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLastSynchronized() {
        return lastSynchronized;
    }

    public void setLastSynchronized(long lastSynchronized) {
        this.lastSynchronized = lastSynchronized;
    }
}
