/*
 * Receives the sync service's events for every account and acts only on those whose URI, without
 * its query, equals the one it was built with. Sent and received events first bump the session's
 * per-database counter and then pass the session to onCounterUpdate. Error events are only stored
 * in the session and no listener method is called for them. All other matching events are
 * forwarded to the listener as they come.
 */
package sync.manual;

import sync.service.rpc.ISyncCallback;

/**
 * The sync service's callback for one account URI: it counts into the {@link SynchronizationSession}
 * and tells the {@link OnSessionListener}; callbacks of other accounts are ignored.
 */
public class SyncCallback extends ISyncCallback.Stub {

    public interface OnSessionListener {
        void onSynchronizationExited(String accountUri, boolean successful);

        void onSynchronizationBlocked(String accountUri);

        void onSynchronizationJoined(String accountUri);

        void onBlockingSynchronizationExited(String accountUri, boolean successful);

        void onNumberOfExpectedChanges(long database, int numberOfChanges);

        void startDatabase(long database);

        void endDatabase(long database);

        void onCounterUpdate(SynchronizationSession session, long database);
    }

    /**
     * Matched against incoming URIs with both sides stripped of their query, so the same account
     * matches with or without it.
     */
    private final String mAccountUri;
    private final SynchronizationSession mSession;
    private final OnSessionListener mListener;

    public SyncCallback(String accountUri, SynchronizationSession session, OnSessionListener listener) {
        mAccountUri = accountUri;
        mSession = session;
        mListener = listener;
    }

    /** Compares the URIs without their query (the manual flag). */
    private boolean mine(String accountUri) {
        // A null incoming URI never matches; for example "a/b?m=1" and "a/b" both strip to "a/b"
        // and match.
        return accountUri != null && strip(accountUri).equals(strip(mAccountUri));
    }

    private static String strip(String uri) {
        int query = uri.indexOf('?');
        // Everything from the first '?' on is dropped; a URI without '?' is returned whole.
        return (query < 0) ? uri : uri.substring(0, query);
    }

    @Override
    public void onSynchronizationJoined(String accountUri) {
        if (mine(accountUri)) {
            mListener.onSynchronizationJoined(accountUri);
        }
    }

    @Override
    public void onDatabaseStarted(String accountUri, long database) {
        if (mine(accountUri)) {
            mListener.startDatabase(database);
        }
    }

    @Override
    public void onNumberOfExpectedChanges(String accountUri, long database, int numberOfChanges) {
        if (mine(accountUri)) {
            mListener.onNumberOfExpectedChanges(database, numberOfChanges);
        }
    }

    @Override
    public void onItemSent(String accountUri, long database) {
        if (mine(accountUri)) {
            // Counting comes first so that onCounterUpdate reads the new total from the session.
            mSession.addSent(database);
            mListener.onCounterUpdate(mSession, database);
        }
    }

    @Override
    public void onItemReceived(String accountUri, long database) {
        if (mine(accountUri)) {
            mSession.addReceived(database);
            mListener.onCounterUpdate(mSession, database);
        }
    }

    @Override
    public void onDatabaseEnded(String accountUri, long database) {
        if (mine(accountUri)) {
            mListener.endDatabase(database);
        }
    }

    @Override
    public void onError(String accountUri, int errorLevel, int errorCode, long id) {
        if (mine(accountUri)) {
            // Stored only; the listener is not told of the error here.
            mSession.addError(errorCode);
        }
    }

    @Override
    public void onSynchronizationExited(String accountUri, boolean successful) {
        if (mine(accountUri)) {
            mListener.onSynchronizationExited(accountUri, successful);
        }
    }
}
