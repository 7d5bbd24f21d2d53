package sync.impl;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;

import core.account.AccountManager;

import java.util.Vector;

import sync.api.SettingsInterface;
import sync.api.SettingsListener;
import sync.service.log.Log;
import sync.settings.SyncAccount;
import sync.settings.databases.EverdroidDatabase;

/**
 * Settings are read from and written to the default sync account. Each setter saves the account
 * and then notifies listeners, except setMultiDbDefaultAccount, which saves but does not notify.
 */
public class SettingsModel implements SettingsInterface {

	/*
	 * Constants
	 */
	// Tag used in logs
	private final static String TAG = SettingsModel.class.getSimpleName();

	// First interval sync should occur 24 hours from when user activates it
	private static final int FIRST_INTERVAL_SYNC_OFFSET_ONE_DAY = 24 * 60 * 60 * 1000;
	private static final int FIRST_INTERVAL_SYNC_OFFSET_TEN_SECONDS = 10  * 1000;

	/**
	 * In milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int. It is added to a
	 * long timestamp when the first interval sync is scheduled.
	 */
	private static final int FIRST_INTERVAL_SYNC_OFFSET = FIRST_INTERVAL_SYNC_OFFSET_ONE_DAY;

	/*
	 * Members
	 */
	private Context mContext; // The Context of the Sync app
	private Vector<SettingsListener> mListeners; // Listeners of the Model
	private SyncAccount mSyncAccount; // The Sync Account, used to save settings
	private AccountManager mAccountManager; // Used to save settings

	/**
	 * SettingsModel constructor.
	 * @param context
	 */
	public SettingsModel(Context context){
		mContext = context;
		mListeners = new Vector<SettingsListener>();
		mAccountManager = AccountManager.getInstance(mContext);
		// Fetched once here. Every getter and setter below works on this one instance.
		mSyncAccount = mAccountManager.getDefaultSyncAccount();
	}

	@Override
	public boolean autoSyncEnabled() {
		return mSyncAccount.getAggregateAutoSync();
	}

	@Override
	public void setAutoSyncEnabled(boolean autoSyncEnabled) {
		Log.debug(TAG, "Setting autosync = " + autoSyncEnabled);
		mSyncAccount.setAutoSync(autoSyncEnabled);
		mAccountManager.saveSyncAccount(mSyncAccount);
		fireSettingsChanged();
	}

	/**
	 * This reads the repeat-enabled field, not the repeat type. setIntervalSyncEnabled(true)
	 * writes 2 there, so the two methods agree.
	 */
	@Override
	public boolean intervalSyncEnabled() {
		// 2 = interval sync enabled
		return mSyncAccount.getRepeatEnabled() == 2L;
	}

	@Override
	public void setIntervalSyncEnabled(boolean intervalSyncEnabled) {

		// intervalType, 1 = sync repeat enabled, 0 = disabled
		int intervalType = intervalSyncEnabled ? 1 : 0;

		// Repeat type uses 1/0, but repeat enabled uses 2/0. Both fields are written on every
		// call.
		mSyncAccount.setRepeatType(intervalType);

		// Disable interval sync
		if (intervalType == 0) {
			mSyncAccount.setRepeatEnabled(0);
		}

		// Enable interval sync
		else{

			/*
			 * Set the interval sync to first happen at the
			 * current time plus FIRST_INTERVAL_SYNC_OFFSET.
			 */

				// Make sure interval sync is enabled
				mSyncAccount.setRepeatEnabled(2);

				// Set the first interval sync to be one day from now
				mSyncAccount.setRepeatStart(System.currentTimeMillis() + FIRST_INTERVAL_SYNC_OFFSET);
		}

		// Saved in both branches before listeners are told, so a listener that reads the settings
		// sees the new values.
		mAccountManager.saveSyncAccount(mSyncAccount);
		fireSettingsChanged();
	}

	/**
	 * Example: "4712345678" (10 chars) becomes "12345678". "47123456" (exactly 8 chars) is
	 * returned unchanged. A null username is returned as null.
	 */
	@Override
	public String getDisplayableUsername() {

		// Get the username from the account
		String username = mSyncAccount.getUsername();

		/*
		 * Make sure the username does not begin with 47.
		 * Any number beginning with 47 that is longer than 8 characters
		 * is assumed to be a telephone username
		 */
		if (username != null &&
				username.length() > 8 &&
				username.startsWith("47")) {

			// Remove the 47 from the beginning
			username = username.substring(2);
		}

		// Return the username
		return username;
	}

	/**
	 * No duplicate check. A listener added twice is notified twice, and removeSettingsListener
	 * drops only one occurrence.
	 */
	@Override
	public void addSettingsListener(SettingsListener sl) {
		mListeners.add(sl);
	}

	/**
	 * Returns the first database with that name, or null if none matches. A null dbName throws
	 * NullPointerException.
	 */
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
	public void setEnabled(EverdroidDatabase database, boolean isEnabled) {

		//Enable or disable the specified database
		database.setEnabled(isEnabled);

		//Solidify the change
		mAccountManager.saveSyncAccount(mSyncAccount);

		//Notify any listeners of the change
		fireSettingsChanged();
	}

	/**
	 * Fires a onSettingsChanged to all listeners
	 */
	private void fireSettingsChanged() {
		// The Vector's iterator is fail-fast. A listener that adds or removes a listener during
		// onSettingsChanged causes a ConcurrentModificationException.
		for(SettingsListener sl : mListeners) {
			sl.onSettingsChanged();
		}
	}

	/**
	 * Returns null unless both type and name have been set.
	 */
	@SuppressLint("NewApi")
	@Override
	public Account getMultiDbDefaultAccount() {
		
		// Get the default multi-db account info
		String accountType = mSyncAccount.getMultiDbDefaultAccountType();
		String accountName = mSyncAccount.getMultiDbDefaultAccountName();
		
		Log.debug(TAG, "Getting default account: " + accountType + "/" + accountName);
		
		// Try to create an account based on it
		if (accountType != null && accountName != null) {
			return new Account(accountName, accountType);
		}
		else {
			Log.warn(TAG, "Failed to get default account: " + accountType + "/" + accountName + " (Not set?)");
			return null;
		}
	}

	/**
	 * If either argument is null, nothing is stored or saved. Only a warning is logged.
	 */
	@Override
	public void setMultiDbDefaultAccount(String accountType, String accountName) {
		
		Log.debug(TAG, "Setting default account: " + accountType + "/" + accountName);
		
		// Set the default multi-db account info
		if (accountType != null && accountName != null) {
			mSyncAccount.setMultiDbDefaultAccountType(accountType);
			mSyncAccount.setMultiDbDefaultAccountName(accountName);
			
			// Save the default multi-db account info
			mAccountManager.saveSyncAccount(mSyncAccount);
		}
		else {
			Log.warn(TAG, "Failed to set default account: " + accountType + "/" + accountName);
		}
	}

	@Override
	public boolean logToServerEnabled() {
		return mSyncAccount.isLogToServer();
	}

	@Override
	public void setLogToServerEnabled(boolean isEnabled) {
		mSyncAccount.setLogToServer(isEnabled);

		//Solidify the change
		mAccountManager.saveSyncAccount(mSyncAccount);

		//Notify any listeners of the change
		fireSettingsChanged();
	}

	@Override
	public boolean onlySyncOnWifiEnabled() {
		return mSyncAccount.isOnlySyncOnWifi();
	}

	@Override
	public void setOnlySyncOnWifiEnabled(boolean onlySyncOnWifi) {
		mSyncAccount.setOnlySyncOnWifi(onlySyncOnWifi);

		//Solidify the change
		mAccountManager.saveSyncAccount(mSyncAccount);

		//Notify any listeners of the change
		fireSettingsChanged();
	}

	@Override
	public void removeSettingsListener(SettingsListener sl) {
		mListeners.remove(sl);
	}
}
