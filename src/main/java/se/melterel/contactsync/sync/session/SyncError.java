/*
 * Pairs a SyncApiException.Error code with an optional cause so a session can record what went
 * wrong; the fields are set only by the constructors and exposed through getters and toString.
 */
package se.melterel.contactsync.sync.session;

import se.melterel.contactsync.exception.SyncApiException;

/**
 * Sync session error that wraps an API error and a nullable Exception.
 */
public class SyncError {

    private SyncApiException.Error mError;
    private Exception mException;

    /**
     * Leaves the exception null, as for the NoError value a new session starts with.
     */
    public SyncError(SyncApiException.Error error) {
        this(error, null);
    }

    public SyncError(SyncApiException.Error error, Exception e) {
        mError = error;
        mException = e;
    }

    public SyncApiException.Error getError() {
        return mError;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return "SyncError{" +
                "mError=" + mError +
                ", mException=" + mException +
                '}';
    }
}
