package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sync credentials of a device: the token that authenticates the sync user and the SyncML server
 * URL to sync against.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncSettings {

    private String syncToken;
    private String syncServerUrl;

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public String getSyncServerUrl() {
        return syncServerUrl;
    }

    public void setSyncServerUrl(String syncServerUrl) {
        this.syncServerUrl = syncServerUrl;
    }

    /**
     * The token is left out so it does not end up in logs.
     */
    @Override
    public String toString() {
        return "SyncSettings{syncServerUrl='" + syncServerUrl + "'}";
    }
}
