/*
 * A sync operation that adds scheduling rules and bookkeeping around the base OMA DS operation.
 * Setup reads whether the listener uri carries manual=true, installs a notified-sync callback,
 * registers for protocol errors and loads the default sync account. Automatic runs are refused
 * before starting when settings forbid the current network or when less than 18 hours have passed;
 * mBlocked records that refusal so onAfterSync skips timestamps, analytics and saving. Manual runs
 * skip both checks and leave the last-sync time and result untouched.
 */
package sync.service;

import android.content.Context;
import android.net.Uri;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import core.account.AccountManager;

import java.util.Date;
import java.util.logging.Logger;

import se.melterel.keso.sync.ClientSettings;
import se.melterel.keso.sync.transport.Transport;

import sync.service.log.Log;
import sync.service.rpc.ErrorCodes;
import sync.settings.SyncAccount;
import sync.settings.SyncResult;
import sync.settings.Utils;

public class TelvivikSyncOperation extends BasicSyncOperation<BasicOMADSListener> implements BasicOMADSListener.OMADSErrorListener {
    private static final String TAG = TelvivikSyncOperation.class.getSimpleName();

    /**
     * mBlocked is set only when onBeforeSync refuses an automatic run.
     */
    private boolean mBlocked;
    private boolean mManual;
    private Context mContext;
    private SyncAccount mSyncAccount;
    
    public TelvivikSyncOperation(Context context, Transport transport, BasicOMADSListener listener, Logger logger) {
        super(context, transport, listener, logger);
        init(context, listener);
    }

    private final void init(Context context, BasicOMADSListener listener) {
        mContext = context;

        setShowAsNotification(false);

        // Replace the notification callback that is called when a client starts a synchronization.
        setNotificationCallback(new BasicNotifiedISyncCallback(context, listener.getUri()));

        // Register this class as error listener, eg reacts to OMA DS errors in syncml packages.
        listener.addErrorListener(this);
        
        mBlocked = false;
        mManual = false;
        // A missing parameter, or any value other than the exact string true, leaves the run
        // automatic.
        final String manual = listener.getUri().getQueryParameter("manual");
        if (manual != null && manual.equals("true"))
            mManual = true;
        // Loaded once per operation; the checks and the updates in onAfterSync all act on this one
        // object, which is saved at the end.
        mSyncAccount = AccountManager.getInstance(context).getDefaultSyncAccount();
    }

    /**
     *  The OnErrorListener interface implementation; logs all errors that occur during a synchronization.
     */
    @Override
    public void onError(Uri uri, int errorLevel, int errorCode, long id) {
        // errorCode & 0xFFFF keeps the low 16 bits, so 0x10194 logs as 404.
        Log.warn(TAG, "onError(): Error code " + errorCode + " (" + (0xFFFF & errorCode) + ")");

        Log.warn(TAG, "onError(): Error level: " + errorLevel+ ", " + Integer.toHexString(errorLevel));
        Log.warn(TAG, "onError(): Error code: " + errorCode + ", " + Integer.toHexString(errorCode));

        Log.warn(TAG, "ERRORCAUSE: " + ErrorCodes.getErrorAsString(errorCode));
    }

    // Automatic syncs are blocked when not allowed by settings or when run too soon after the last sync.
    @Override
    protected boolean onBeforeSync() {
        if (!mManual) {
        	if (!isSyncAllowedBySettings()) {
        		Log.debug(TAG, "No WiFi connection. Ignoring");
        		mBlocked = true;
        		return false;
        	}
        	final long lastSyncTime = mSyncAccount.getLastSynchronized();
            final long sinceLast = System.currentTimeMillis() - lastSyncTime;
            Log.debug(TAG, "Last sync was performed " + new Date(lastSyncTime) + ", which was " + (sinceLast/60000) + " minutes (" + sinceLast + " ms) ago");
            // 18 hours is 64,800,000 ms; a last sync 17 hours ago gives 61,200,000 and blocks the
            // run.
            final long minInterval = 1000 * 60 * 60 * 18; // 18 hours synchronization interval
            if (sinceLast < minInterval) {
            	long minutes = minInterval / 60000;
                Log.debug(TAG, "Too little time (" + sinceLast + " ms) has passed since last sync (" + minutes + " mins required), ignoring..");
                mBlocked = true;
                return false;
            }
        }
        return super.onBeforeSync();
    }

    private boolean isSyncAllowedBySettings() {
        boolean wifiConnected = Utils.isWifiConnected(mContext);
		boolean onlySyncOnWifi = mSyncAccount.isOnlySyncOnWifi();            
		// Returns false only when the account is limited to WiFi and no WiFi connection is up.
		return onlySyncOnWifi ? wifiConnected : true;
    }

    @Override
    protected void onAfterSync(ClientSettings clientSettings, boolean success) {
        super.onAfterSync(clientSettings, success);
        // Only unblocked automatic runs move the last-sync time and result, so manual syncs never
        // restart the 18-hour wait.
        if (!mManual && !mBlocked) {
        	Log.debug(TAG, "Logging last sync result: " + success);
            mSyncAccount.setLastSyncResult(success ? SyncResult.SUCCESSFUL : SyncResult.FAILED);
            mSyncAccount.setLastSynchronized(System.currentTimeMillis());
        }
           
        if (!mBlocked) {
        	collectSyncStats(mManual, success);
        }
        
        if (success) {
        	// Reset on any successful run, but stored only when the save below happens.
        	mSyncAccount.setNbrFailedSyncs(0);
        }
        
        if (!mBlocked) {
        	AccountManager.getInstance(mContext).saveSyncAccount(mSyncAccount);
        }

    }
    
    /**
     * Only automatic runs send an analytics event, labelled auto, with the result as its action.
     */
    private void collectSyncStats(boolean manual, boolean successful) {
    	if (!manual) {
    		EasyTracker.getInstance(mContext).send(MapBuilder.createEvent("Sync", successful?"Sync successful":"Sync failed", "auto", null).build());
    	}        
    }
}
