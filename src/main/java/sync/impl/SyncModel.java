package sync.impl;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;

import core.account.AccountManager;

import java.util.ArrayList;
import java.util.Vector;

import sync.api.SyncInterface;
import sync.api.SyncListener;
import sync.manual.ManualSyncListener;
import sync.manual.ManualSyncManager;
import sync.service.log.Log;
import sync.service.provider.Account;
import sync.settings.SyncAccount;
import sync.settings.SyncResult;
import sync.settings.databases.EverdroidDatabase;

/**
 * Drives a manual sync through the ManualSyncManager singleton. It holds a screen wake lock while
 * a sync runs and relays ManualSyncListener callbacks to the SyncListeners.
 */
public class SyncModel implements SyncInterface {

	/*
	 * Constants
	 */
	// Tag used in logs
	private final static String TAG = SyncModel.class.getSimpleName();

	// The WakeLock tag
	private static final String WAKE_LOCK = "wakelock";

	/*
	 * Members
	 */
	private boolean mSyncing;			// True if a sync is underway
	private Context mContext; 			// The app Context
	private Vector<SyncListener> mListeners; 	// View's listeners

	private SyncAccount mSyncAccount; 		// The Sync Account, used to save settings
	private AccountManager mAccountManager; 	// Used to save settings

	private PowerManager.WakeLock mScreenLock;
	private ManualSyncManager mSyncManager;

	/**
	 * SyncModel constructor.
	 * @param context
	 */
	public SyncModel(Context context){

		mContext = context;
		mListeners = new Vector<SyncListener>();

		mSyncManager = ManualSyncManager.getManager(mContext);
		mAccountManager = AccountManager.getInstance(mContext);
		mSyncAccount = mAccountManager.getDefaultSyncAccount();

		// The screen wake-lock
		PowerManager powerManager = (PowerManager)context.
				getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright during the sync. ON_AFTER_RELEASE
		// lets it stay on briefly after release instead of turning off at once.
		mScreenLock  = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK);
	}

	@Override
	public void startSync() {

		Log.debug(TAG, "startSync(): Starting sync..");

		/*
		 * Check if sync is already running, cancel if so
		 */
		if(mSyncing) {
			Log.debug(TAG, "startSync(): Sync running, cancelling instead..");
			// A second startSync acts as a cancel toggle. With feedback, ManualSync.cancel calls
			// syncFinished(2, null) on the handler, which clears mSyncing and releases the lock.
			// cancelSync(false) does not trigger that callback.
			this.cancelSync(true);
			return;
		}

		// Synchronize items one by one (multidb)
		Uri accountURI = ContentUris.withAppendedId(Account.Server.CONTENT_URI,
				mSyncAccount.getId());

		// The manager builds a new ManualSync for each call and registers a new handler with it.
		int result = mSyncManager.startSync(mContext, accountURI, new ManualSyncHandler());

		if(result == ManualSyncManager.PRECONDITION_SUCCESS) {
			// Acquired only after preconditions pass. syncFinished is where it is released.
			mScreenLock.acquire();

			for(SyncListener sl : mListeners) {
				sl.onSyncStarting();
			}

			// Set only on success. After a failed start, mSyncing stays false, so the next
			// startSync tries again instead of cancelling.
			mSyncing = true;
		} else {
			for(SyncListener sl : mListeners) {
				sl.onSyncFailedToStart(result);
			}
		}
	}

	@Override
	public void cancelSync(boolean giveFeedback) {

		Log.debug(TAG, "cancelSync(): Cancelling sync..");

		// Cancel the sync, giving feedback if told to
		mSyncManager.cancelSync(giveFeedback);

		// Without feedback no syncFinished callback arrives, so clear the state here
		if(!giveFeedback) {
			mSyncing = false;
			if(mScreenLock.isHeld()) {
				mScreenLock.release();
			}
		}
	}

	@Override
	public boolean isSyncing() {
		return mSyncing;
	}

	@Override
	public boolean hasSynced() {
		// A value of 0 means the account has never recorded a finished sync.
		return (mSyncAccount.getLastSynchronized() > 0);
	}

	@Override
	public void addSyncListener(SyncListener sl) {
		mListeners.add(sl);		
	}

	@Override
	public EverdroidDatabase getDatabasebyName(String dbName) {

		//Iterate through each telvivik database
		for (EverdroidDatabase database : mSyncAccount.getDatabases())
		{
			//If a database had the provided name
			if (dbName.equals(database.getName()))
			{
				//Then a match has been found
				return database;
			}
		}

		//Otherwise the provided name does not match any databases
		return null;
	}

	@Override
	public Vector<EverdroidDatabase> getDatabases() {
		return mSyncAccount.getDatabases();
	}

	@Override
	public long getLastSynchronizedMillis() {
		return mSyncAccount.getLastSynchronized();
	}

	@Override
	public int getLastSyncResult() {
		return mSyncAccount.getLastSyncResult();
	}

	@Override
	public long getSyncAccountId() {
		return mSyncAccount.getId();
	}

	@Override
	public void removeSyncListeners() {
		if(mListeners != null)
			mListeners.clear();
	}

	private class ManualSyncHandler implements ManualSyncListener{

		@Override
		public void itemUpdated(int database, int updatedSent, int updatedReceived) {

			Log.debug(TAG, "itemUpdated()");

			for(SyncListener sl : mListeners) {
				sl.onSyncUpdate(database, updatedSent, updatedReceived);
			}
		}

		@Override
		public void onStartReceiving() {

			Log.debug(TAG, "onStartReceiving()");

			for(SyncListener sl : mListeners) {
				sl.onStartReceiving();
			}
		}

		@Override
		public void onStartSending() {

			Log.debug(TAG, "onStartSending()");

			for(SyncListener sl : mListeners) {
				sl.onStartSending();
			}
		}

		@Override
		public void syncFinished(int result, ArrayList<String[]> errors) {

			Log.debug(TAG, "syncFinished(): Logging result: " + SyncResult.asString(result));

			// Update the account with the sync result
			mSyncAccount.setLastSyncResult(result);
			// Saved before mSyncing is cleared and listeners are told, so getLastSyncResult inside
			// onSyncComplete already returns this result.
			mAccountManager.saveSyncAccount(mSyncAccount);

			// Toggle sync
			mSyncing = false;

			for(SyncListener sl : mListeners) {
				sl.onSyncComplete(result, errors);
			}

			// syncFinished can also arrive for a cancelled run. Calling release() on a lock that
			// is not held would throw.
			if(mScreenLock.isHeld()) {
				mScreenLock.release();
			}
		}

		@Override
		public void onProgress(int percentComplete) {

			Log.debug(TAG, "onProgress()");

			for(SyncListener sl : mListeners) {
				sl.onProgress(percentComplete);
			}
		}

		@Override
		public void onDatabaseProgress(int database, int dbpercentComplete){

			Log.debug(TAG, "onDatabaseProgress()");

			for(SyncListener sl : mListeners) {
				sl.onDatabaseProgress(database, dbpercentComplete);	
			}
		}
	}
}
