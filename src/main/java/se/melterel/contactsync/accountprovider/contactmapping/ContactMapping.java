/*
 * Immutable value holding a raw contact's id, its generated id and the account name and type it
 * belongs to. Equality and hashing cover all four fields.
 */
package se.melterel.contactsync.accountprovider.contactmapping;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A raw contact of a sync account and the id it is sent to the server under: a generated "gen-"
 * id where the raw contact's own id could not be used.
 */
public class ContactMapping {

    private final String mAccountName;
    private final String mAccountType;
    private final String mGeneratedID;
    private final String mRawContactID;

    public ContactMapping(String accountName, String accountType, String generatedID, String rawContactID) {
        mAccountName = accountName;
        mAccountType = accountType;
        mGeneratedID = generatedID;
        mRawContactID = rawContactID;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getGeneratedID() {
        return mGeneratedID;
    }

    public String getRawContactID() {
        return mRawContactID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactMapping)) return false;
        ContactMapping that = (ContactMapping) o;
        // Two mappings match only when all four fields match; Objects.equals lets null match null.
        return Objects.equals(mAccountName, that.mAccountName)
                && Objects.equals(mAccountType, that.mAccountType)
                && Objects.equals(mGeneratedID, that.mGeneratedID)
                && Objects.equals(mRawContactID, that.mRawContactID);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal mappings hash alike and can
        // serve as set or map keys.
        return Objects.hash(mAccountName, mAccountType, mGeneratedID, mRawContactID);
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the two ids, raw id first, and leaves out the account.
        return "ContactMapping{" + mRawContactID + " -> " + mGeneratedID + "}";
    }
}
