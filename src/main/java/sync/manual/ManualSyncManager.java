/*
 * Keeps a single manager per process that checks whether a manual sync may start, creates a
 * ManualSync for each request and remembers when a sync was last cancelled. A start request builds
 * a manual account URI, checks the cancel cooldown and the count of enabled databases, and only
 * then asks the new ManualSync to start. Cancelling goes to the current ManualSync and stamps the
 * time used by the cooldown check.
 */
package sync.manual;

import android.content.Context;
import android.net.Uri;

import core.account.AccountManager;

import sync.service.log.Log;
import sync.settings.SyncAccount;
import sync.settings.databases.EverdroidDatabase;

public class ManualSyncManager {

	// Tag used in logs
	private static final String TAG = ManualSyncManager.class.getSimpleName();

	public static final int DATABASE_CONTACTS = 0;
	public static final int DATABASE_CALENDAR = 1;
	public static final int DATABASE_BOOKMARKS = 2;
	public static final int DATABASE_SMS = 3;

	public static final int PRECONDITION_SUCCESS = 0;
	/**
	 * Result codes returned by startSync; SyncModel passes any value other than
	 * PRECONDITION_SUCCESS to onSyncFailedToStart.
	 */
	public static final int PRECONDITION_NOT_READY = 1; // Sync was cancelled no more than MIN_TIME milliseconds ago, don't schedule a sync yet or it might break
	public static final int PRECONDITION_NO_DATABASES = 2; // No databases enabled, not much synchronization to do then
	public static final int PRECONDITION_NO_SERVICECONNECTION = 3;
	public static final int PRECONDITION_NO_SYNCHRONIZATION = 4;
	public static final int PRECONDITION_NO_ACCOUNT_URI = 5;

	private static final int MIN_TIME = 8000; // At least this time in millisecond between cancel and next sync request

	private long mLastCancelled = 0;

	/**
	 * Created on the first getManager call, so its SyncAccount comes from the context given at
	 * that first call.
	 */
	private static ManualSyncManager sManager;
	private ManualSync mManualSync;
	private SyncAccount mSyncAccount;

	private ManualSyncManager(Context context) {
		mSyncAccount = AccountManager.getInstance(context).getDefaultSyncAccount();
	}

	public static ManualSyncManager getManager(Context context) {
		if(sManager == null) {
			sManager = new ManualSyncManager(context);
		}

		return sManager;	
	}

	public int startSync(Context context, Uri accountUri, ManualSyncListener listener) {
		Log.debug(TAG, "startSync()");

		int ready = PRECONDITION_SUCCESS;

		if(accountUri != null) {
			// Tags the account URI with manual=true; this tagged string is the account URI
			// ManualSync uses for every service call.
			Uri manualUri = accountUri.buildUpon()
					.appendQueryParameter("manual", "true")
					.build();

			// A new ManualSync replaces the previous one even when the precondition fails, so
			// isSyncRunning then reports on this unstarted instance and returns false.
			mManualSync = new ManualSync(context, manualUri.toString());
			mManualSync.registerListener(listener);

			if((ready = checkPreCondition()) == PRECONDITION_SUCCESS) {
				ready = mManualSync.startSync();
			}
		}
		else {
			ready = PRECONDITION_NO_ACCOUNT_URI;
		}
		return ready;
	}

	public void cancelSync(boolean giveFeedack) {

		Log.debug(TAG, "cancelSync()");

		if(mManualSync != null) {

			Log.debug(TAG, "mManualSync != null, cancelling..");

			mManualSync.cancel(giveFeedack);
			mLastCancelled = System.currentTimeMillis();
		}
	}

	public boolean isSyncRunning() {
		return ((mManualSync != null) ? mManualSync.isRunning() : false);
	}

	private int checkPreCondition() {
		int result = PRECONDITION_SUCCESS;

		// Cooldown comes first: cancelling at time t and starting again at t + 5000 gives 5000 <
		// 8000, so the result is PRECONDITION_NOT_READY whatever the databases are.
		if(System.currentTimeMillis() - mLastCancelled < MIN_TIME) {
			result = PRECONDITION_NOT_READY;
		}

		else if(getNbrEnabledDatabases() == 0) {
			result = PRECONDITION_NO_DATABASES;
		}

		return result;
	}

	private int getNbrEnabledDatabases() {
		int ret = 0;
		for (EverdroidDatabase database : mSyncAccount.getDatabases()) {
			if (database.enabled()) {
				ret++;
			}
		}
		return ret;
	}
}
