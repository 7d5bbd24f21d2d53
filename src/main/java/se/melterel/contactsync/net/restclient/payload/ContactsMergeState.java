package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * State of the server side merge of duplicate contacts. The hash changes whenever a new merge
 * proposal is available.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactsMergeState {

    private String mergeHash;

    public String getMergeHash() {
        return mergeHash;
    }

    public void setMergeHash(String mergeHash) {
        this.mergeHash = mergeHash;
    }

    @Override
    public String toString() {
        return "ContactsMergeState{mergeHash='" + mergeHash + "'}";
    }
}
