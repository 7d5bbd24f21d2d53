/*
 * Runs one account's sync to its end on the calling thread. run reads the account's server URI,
 * user and password into a ClientSettings and asks onBeforeSync whether to go on. It then requests
 * an expedited, manual contacts sync of the fixed app account and polls the system until that sync
 * has come and gone. The listener gets error codes along the way. The transport is closed in every
 * case, and onAfterSync and onExited get the result. cancel only sets a flag, which onBeforeSync
 * and the polling loop check.
 */
package sync.service;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.io.IOException;
import java.util.logging.Logger;

import se.melterel.keso.sync.ClientSettings;
import se.melterel.keso.sync.transport.Transport;

import sync.service.log.Log;
import sync.service.rpc.ErrorCodes;

/**
 * The sync of one account URI. {@link #run()} reads the account's server and credentials into the
 * {@link ClientSettings}, asks {@link #onBeforeSync()}, has the contacts synced, then calls
 * {@link #onAfterSync(ClientSettings, boolean)} and tells the listener. The SyncML session is the
 * app's contact sync adapter's: the operation requests the system sync of the account and waits
 * until it has run.
 */
public class BasicSyncOperation<L extends BasicOMADSListener> implements Runnable {
    private static final String TAG = "SYNC/OPERATION";
    /**
     * The polling interval is half a second; TIMEOUT_MS is 30 * 60 * 1000 = 1,800,000 ms, or
     * thirty minutes.
     */
    private static final long POLL_MS = 500;
    private static final long TIMEOUT_MS = 30 * 60 * 1000;

    private final Context mContext;
    private final Transport mTransport;
    private final L mListener;
    private final Logger mLogger;
    private boolean mShowAsNotification = true;
    private BasicNotifiedISyncCallback mNotificationCallback;
    /**
     * volatile because cancel is called from threads other than the one running run, and the
     * polling loop must see the change.
     */
    private volatile boolean mCancelled;

    public BasicSyncOperation(Context context, Transport transport, L listener, Logger logger) {
        mContext = context;
        mTransport = transport;
        mListener = listener;
        mLogger = logger;
        // By default the notification shows the listener's URI; setNotificationCallback may
        // replace it, or pass null to show none.
        mNotificationCallback = new BasicNotifiedISyncCallback(context, listener.getUri());
    }

    public L getListener() {
        return mListener;
    }

    public void setShowAsNotification(boolean showAsNotification) {
        mShowAsNotification = showAsNotification;
    }

    public void setNotificationCallback(BasicNotifiedISyncCallback callback) {
        mNotificationCallback = callback;
    }

    public void cancel() {
        mCancelled = true;
    }

    /** Whether the sync may run; false skips it (it then counts as failed). */
    protected boolean onBeforeSync() {
        return !mCancelled;
    }

    protected void onAfterSync(ClientSettings clientSettings, boolean success) {
        // This also runs when the sync was skipped or failed before it started, so a finished
        // notification can appear without a started one.
        if (mShowAsNotification && mNotificationCallback != null) {
            mNotificationCallback.onSynchronizationExited(success);
        }
    }

    @Override
    public void run() {
        // Created before the try so that onAfterSync receives it even when readAccount fails
        // partway.
        final ClientSettings settings = new ClientSettings();
        boolean success = false;
        try {
            readAccount(settings);
            if (onBeforeSync()) {
                if (mShowAsNotification && mNotificationCallback != null) {
                    mNotificationCallback.onSynchronizationStarted();
                }
                success = synchronize();
            }
        } catch (IOException e) {
            // A missing account row and a row without a server both arrive here as IOException, so
            // both are reported as ERROR_NETWORK.
            Log.warn(TAG, "Sync of " + mListener.getUri() + " failed", e);
            mListener.onError(0, ErrorCodes.ERROR_NETWORK, -1);
        } catch (InterruptedException e) {
            mListener.onError(0, ErrorCodes.ERROR_CANCELLED, -1);
            // Thread.sleep clears the interrupt flag when it throws; setting it again lets callers
            // further up see the interrupt.
            Thread.currentThread().interrupt();
        } finally {
            // Closing in finally covers unchecked exceptions too, but such an exception then skips
            // onAfterSync and onExited below.
            mTransport.close();
        }
        onAfterSync(settings, success);
        mListener.onExited(success);
    }

    private void readAccount(ClientSettings settings) throws IOException {
        final Cursor c = mContext.getContentResolver().query(mListener.getUri(),
                new String[] { "_serveruri", "_serveruser", "_serverpassword" }, null, null, null);
        if (c == null) {
            throw new IOException("No account " + mListener.getUri());
        }
        try {
            // Only the first row is read; a row with a null server URI fails the same way as no
            // row.
            if (!c.moveToFirst() || c.getString(0) == null) {
                throw new IOException("No server for " + mListener.getUri());
            }
            settings.setServerId(c.getString(0));
            settings.setClientId(SyncConstants.CLIENT_NAME);
            // The user and password are passed as stored and may be null.
            settings.setServerCredentials(c.getString(1), c.getString(2));
        } finally {
            c.close();
        }
    }

    /** Requests the system sync of the contacts of the account and waits for it to end. */
    private boolean synchronize() throws InterruptedException {
        final Account account = new Account(SyncConstants.ACCOUNT_NAME, SyncConstants.ACCOUNT_TYPE);
        final Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
        final long end = System.currentTimeMillis() + TIMEOUT_MS;
        boolean started = false;
        // started stays false until the sync is seen active or pending, so a request the system
        // has not registered yet is not taken as finished. For example, the polls idle, pending,
        // active, idle return true on the fourth poll. If the sync is never seen, the loop runs to
        // the timeout.
        while (System.currentTimeMillis() < end && !mCancelled) {
            final boolean active = ContentResolver.isSyncActive(account, ContactsContract.AUTHORITY);
            final boolean pending = ContentResolver.isSyncPending(account, ContactsContract.AUTHORITY);
            started |= active || pending;
            if (started && !active && !pending) {
                return true;
            }
            Thread.sleep(POLL_MS);
        }
        // A cancel ends the wait without reporting an error; a timeout reports ERROR_INTERNAL.
        // Both cases then cancel the system sync and return false.
        if (!mCancelled) {
            mListener.onError(0, ErrorCodes.ERROR_INTERNAL, -1);
        }
        ContentResolver.cancelSync(account, ContactsContract.AUTHORITY);
        return false;
    }
}
