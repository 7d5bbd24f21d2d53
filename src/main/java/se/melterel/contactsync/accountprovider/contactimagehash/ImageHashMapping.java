package se.melterel.contactsync.accountprovider.contactimagehash;

import androidx.annotation.NonNull;

/**
 * The hash of a contact's photo as last synced, kept per raw contact id.
 */
public class ImageHashMapping {

    private final String mContactID;
    private final String mHashValue;

    public ImageHashMapping(String contactID, String hashValue) {
        mContactID = contactID;
        mHashValue = hashValue;
    }

    public String getContactID() {
        return mContactID;
    }

    public String getHashValue() {
        return mHashValue;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageHashMapping{" + mContactID + ": " + mHashValue + "}";
    }
}
