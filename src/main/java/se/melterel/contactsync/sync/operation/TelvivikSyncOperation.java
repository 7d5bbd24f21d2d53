/*
 * Wraps one sync run with a guard before it, and bookkeeping and reporting after it, around the
 * base operation's lifecycle hooks. At construction it reads from the listener's URI whether the
 * run is manual and loads the default sync account. onBeforeSync may refuse an automatic run that
 * comes too soon after the last one; otherwise it starts the timer and the optional client log
 * before deferring to the base class. onError records the error code on the account and onCancel
 * marks the run blocked and cancelled. onAfterSync then uses those flags and the result to update
 * failure counts, auto-sync state, notifications, timestamps and analytics, and saves the account;
 * the blocked flag is cleared there.
 */
package se.melterel.contactsync.sync.operation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;
import java.util.logging.Logger;

import se.melterel.contactsync.accountsettings.AccountManager;
import se.melterel.contactsync.accountsettings.SyncAccount;
import se.melterel.contactsync.analytics.AnalyticsDispatcher;
import se.melterel.contactsync.autosync.AutoSync;
import se.melterel.contactsync.commons.Network;
import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.log.TelvivikClientLogger;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.logbackup.LogFileService;
import se.melterel.contactsync.net.synctransport.Transport;
import se.melterel.contactsync.notification.SyncProblemNotification;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;
import se.melterel.contactsync.sync.listener.BasicOMADSListener;
import se.melterel.contactsync.sync.rpc.ErrorCodes;

public class TelvivikSyncOperation extends BasicSyncOperation<BasicOMADSListener> implements BasicOMADSListener.OMADSErrorListener {

    private static final String TAG = TelvivikSyncOperation.class.getSimpleName();

    /**
     * Set when the run is refused before starting or is cancelled; onAfterSync then skips all
     * account bookkeeping and clears the flag.
     */
    protected boolean mBlocked;
    /**
     * True only when the listener URI has manual=true; manual runs skip the too-recent check and
     * never add to the failure counter.
     */
    protected boolean mManual;

    /**
     * Uptime at start, set in logStart; analytics durations are measured from it.
     */
    private long mSyncStartTime;

    /**
     * Null unless shouldLogSync was true at start, so logResult checks for null.
     */
    private ClientLogController mClientLogController;

    private AccountManager mAccountManager;

    protected SyncAccount mSyncAccount;

    private Context mContext;
    /**
     * Set by onCancel; forces the client log to be saved whatever the result.
     */
    private boolean mCancelled;

    public TelvivikSyncOperation(Context context, Transport transport, BasicOMADSListener listener, Logger log) {
        super(context, transport, listener, log);

        init(context, listener);
    }

    private void init(Context context, BasicOMADSListener listener) {
        mContext = context;
        // Registers this operation so onError is called for this run's errors.
        listener.addErrorListener(this);
        mBlocked = false;
        mManual = false;

        // Exact, case-sensitive match: "True" or "1" leave the run automatic.
        final String manual = listener.getUri().getQueryParameter("manual");
        if (manual != null && manual.equals("true"))
            mManual = true;

        mAccountManager = ((SyncApplication)mContext.getApplicationContext()).getSyncLibraryComponent().accountManager();
        // The account is loaded once; later reads and writes go to this object and are saved only
        // at the end of onAfterSync.
        mSyncAccount = mAccountManager.getDefaultSyncAccount();
    }

    @Override
    public void onError(final Uri uri, final int level, final int code, final long time) {
        // code & 65535 logs the low 16 bits, e.g. 0x10005 shows as 5.
        Log.warn(TAG, "onError(): Error code " + code + " (" + (code & 65535) + ")");
        Log.warn(TAG, "onError(): Error level: " + level + ", " + Integer.toHexString(level));
        Log.warn(TAG, "onError(): Error code: " + code + ", " + Integer.toHexString(code));
        Log.warn(TAG, "ERRORCAUSE: " + ErrorCodes.getErrorAsString(code));

        // The account is not saved here; the code is persisted by the save in onAfterSync, which a
        // blocked run skips.
        mSyncAccount.setLastErrorCode(code);
    }

    @Override
    protected boolean onBeforeSync() {
        // Enqueued before any check, so it also runs for refused syncs.
        LogFileService.enqueueWork(getContext(), new Intent());

        // Only automatic runs are throttled; returning false without calling super marks the run
        // blocked, so after-sync bookkeeping is skipped.
        if (!mManual && isSyncTooRecent()) {
            mBlocked = true;
            AnalyticsDispatcher.get(mContext).trackAutoSyncBlockedTooRecent();

            return false;
        }

        // The start time and client log begin only after the throttle passes.
        logStart();

        boolean canBeginSync = super.onBeforeSync();
        // The base class may also refuse; recording that keeps the account untouched in
        // onAfterSync.
        mBlocked = !canBeginSync;

        return canBeginSync;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        Log.debug(TAG, "sync was cancelled");

        // Blocked skips the bookkeeping, while mCancelled still makes logResult save the log file.
        mBlocked = true;
        mCancelled = true;

        long syncDuration = SystemClock.uptimeMillis() - mSyncStartTime;
        AnalyticsDispatcher.get(mContext).trackSyncCancelled(mManual, syncDuration);
    }

    @Override
    protected void onAfterSync(ClientSettings clientSettings, boolean result, Exception ex) {
        super.onAfterSync(clientSettings, result, ex);

        // Runs before the blocked check, so the client log is closed for blocked and cancelled
        // runs too.
        logResult(result);

        // The broadcast and log work are sent for every finished run, blocked or not.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("se.melterel.contactsync.ACTION_INTERVAL_SYNC_COMPLETED"));
        LogFileService.enqueueWork(getContext(), new Intent());

        // Blocked runs leave counters, timestamps, analytics and the stored account unchanged.
        if (mBlocked) {
            Log.debug(TAG, "sync was blocked");

            mBlocked = false;
            return;
        }

        final SyncProblemNotification notification = new SyncProblemNotification(mContext);

        // Counts consecutive automatic failures; e.g. a stored count of 5 becomes 6, which exceeds
        // 5, so auto sync is disabled and the notification shown now. Every further failure
        // repeats this.
        if (!mManual && !result) {
            final int nbrFailed = mSyncAccount.getNbrFailedSyncs() + 1;
            mSyncAccount.setNbrFailedSyncs(nbrFailed);

            if (nbrFailed > 5) {
                AutoSync.update(mContext, AutoSync.Type.DISABLE);
                notification.scheduleNow();
            }
        }

        // Any success, manual too, resets the failure count, re-enables auto sync if repeat is off
        // and schedules the notification a month ahead.
        if (result) {
            mSyncAccount.setLastSuccessfulSynchronized(System.currentTimeMillis());
            mSyncAccount.setNbrFailedSyncs(0);

            if(!mSyncAccount.getRepeatEnabled())
                AutoSync.update(mContext, AutoSync.Type.ENABLE);

            notification.scheduleNextMonth();
        }

        // Wall-clock time of the run, whatever its outcome; isSyncTooRecent measures from it. The
        // stored result is 0 for success and 1 for failure.
        mSyncAccount.setLastSynchronized(System.currentTimeMillis());
        mSyncAccount.setLastSyncResult(!result ? 1 : 0);
        mSyncAccount.setWaitingForWiFi(false);

        trackResult(result, ex);

        // A single save persists every change above, including the code stored by onError.
        mAccountManager.saveSyncAccount(mSyncAccount);
    }

    private void trackResult(boolean result, Exception exception) {
        Log.debug(TAG, "track result with analytics");

        // Uptime is unaffected by wall-clock changes.
        long syncDuration = SystemClock.uptimeMillis() - mSyncStartTime;
        AnalyticsDispatcher.get(mContext).trackSyncCompleteWithResult(mManual, result, exception, syncDuration);
    }

    private void logStart() {
        mSyncStartTime = SystemClock.uptimeMillis();
        if (shouldLogSync()) {
            mClientLogController = new ClientLogController(mContext, new TelvivikClientLogger(1000));
            mClientLogController.startLog();
        }
    }

    /**
     * Protected so a subclass can turn client logging on or off.
     */
    protected boolean shouldLogSync() {
        return CustomConstants.CUSTOM_LOG_ON;
    }

    /**
     * This function determines whether the minimum time between syncs have passed between the
     * last synchronized time and now.
     *
     * @return true if the minimum time between syncs have not yet passed, otherwise false
     */
    private boolean isSyncTooRecent() {
        final long lastSynchronizedMs = mSyncAccount.getLastSynchronized();

        final long timeSinceLastSyncMs = System.currentTimeMillis() - lastSynchronizedMs;
        Log.debug(TAG, "Last sync was performed " + new Date(lastSynchronizedMs)
                + ", which was " + (timeSinceLastSyncMs / 60000) + " minutes (" + timeSinceLastSyncMs + " ms) ago");

        final long minSyncInterval = mSyncAccount.getMinSyncInterval();
        // E.g. a 3,600,000 ms minimum with the last sync 1,200,000 ms ago gives true. A last-sync
        // time later than now gives a negative difference, which also counts as too recent for any
        // non-negative interval.
        if (timeSinceLastSyncMs < minSyncInterval) {
            final long minSyncIntervalMin = minSyncInterval / 60000;
            Log.debug(TAG, "Too little time (" + timeSinceLastSyncMs + " ms) has passed since last sync (" + minSyncIntervalMin + " mins required), ignoring..");
            return true;
        }

        return false;
    }

    private void logResult(boolean ok) {
        if (mClientLogController != null) {
            if (shouldSaveFile(ok)) {
                // The flag passed is true for automatic runs.
                mClientLogController.saveToFile(!mManual);
            }
            mClientLogController.endLog();
        }

        Log.debug(TAG, "sync successful ? " + ok);
    }

    private boolean shouldSaveFile(boolean ok) {
        // Cancelled always saves; otherwise a blocked run never saves, and an unblocked one saves
        // on failure, or on success only when CUSTOM_LOG_ONSUCCESS is set. logResult runs before
        // mBlocked is cleared, so the flag still describes this run.
        return mCancelled || (!mBlocked && (!ok || CustomConstants.CUSTOM_LOG_ONSUCCESS));
    }

    /**
     * Returns false only when Wi-Fi-only is set and Wi-Fi is off.
     */
    private boolean isSyncAllowedBySettings() {
        final boolean enabledWiFiOnly = mSyncAccount.isSyncOnlyOnWiFiEnabled();
        final boolean wiFiEnabled = new Network(mContext).isWifiEnabled();

        return wiFiEnabled || !enabledWiFiOnly;
    }
}
