package core.account;

import android.content.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import core.customization.CustomConstants;
import sync.service.log.Log;
import sync.settings.SyncAccount;
import sync.settings.SyncAccountManager;

/**
 * Singleton factory class for the AccountManager
 * Handles functionality for managing accounts
 */
public class AccountManager {

	///Singleton instance
	private static AccountManager sInstance;
	
	///Logging tag
	private static final String TAG = AccountManager.class.getSimpleName();
	
	///All currently loaded sync accounts
	private Hashtable <String, SyncAccount> mSyncAccounts;
	
	///Reference to wrapper instance of AccountManager in sync_service library
	private SyncAccountManager mSyncAccountManager;
	
	/**
	 * Method for getting the singleton instance of the AccountManager
	 * Instance is created if needed.
	 */
	public static AccountManager getInstance(Context context) {
		// The context from the first call is the one kept; contexts passed on later calls are
		// ignored.
		if ( sInstance == null ) {
			sInstance = new AccountManager(context);
		}
		
		return sInstance;
	}
	
	/**
	 * Constructor
	 */
	private AccountManager(Context context) {
		
		//initialize accounts hashtable
		mSyncAccounts = new Hashtable<String, SyncAccount>();
		
		//initialize wrapper for handling accounts in sync service
		mSyncAccountManager = new SyncAccountManager(context);
		
		//load accounts
		Log.debug(TAG, "First use of account manager, loading accounts...");
		// Accounts load in the constructor, so the cache is filled before getInstance first
		// returns.
		loadAccounts();
	}
	
	/**
	 * Load accounts
	 */
	public void loadAccounts() {
		
		//ask sync account manager to load accounts
		initSyncAccounts ( mSyncAccountManager.loadAccounts() );
	}
	
	/**
	 * Returns reference to account with given name from the account cache.
	 * Null if not found.
	 */
	public SyncAccount getSyncAccount(String accountName) {
		// The key is the account name as stored by initSyncAccounts; an unknown name gives null.
		return mSyncAccounts.get(accountName);
		
	}
	
	/**
	 * Saves the content of the given account
	 */
	public void saveSyncAccount (SyncAccount account ) {
		mSyncAccountManager.saveAccount(account);
	}
	
	/**
	 * returns reference to default account
	 */
	public SyncAccount getDefaultSyncAccount() {
		// The default account is the one cached under the fixed name from CustomConstants.
		return getSyncAccount(CustomConstants.CUSTOM_ACCOUNT_NAME);
	}
	
	/**
	 * Creates the default sync account with the given user, sync token and url,
	 * unless it is already loaded.
	 *
	 * @param user Server user
	 * @param syncToken Server sync token
	 * @param syncUrl Rest service url
	 * @param minMsBetweenSyncs The minimum number of ms to wait before another sync event can be performed.
	 */
	public void createSyncAccount(String user, String syncToken, String syncUrl, long minMsBetweenSyncs) {
		
		//attempt to create sync account.
		//if inserted successfully, method returns list of accounts
		Vector<SyncAccount> insertedAccounts = null;
		// Creation is only attempted when the default account is not cached yet, so a repeat call
		// leaves the existing account and its settings as they are.
		if ( mSyncAccounts.get(CustomConstants.CUSTOM_ACCOUNT_NAME) == null ) {
			insertedAccounts = mSyncAccountManager.createAccount( CustomConstants.CUSTOM_ACCOUNT_NAME, user, syncToken, syncUrl, minMsBetweenSyncs );
		}
		
		//if success, cache inserted accounts
		if ( insertedAccounts != null ) {
			// A null result means nothing was created, and the cache is left unchanged.
			initSyncAccounts(insertedAccounts);
		}
	}
	
	/**
	 * Add any sync accounts in the given list to the account cache
	 */
	private void initSyncAccounts ( Vector<SyncAccount> syncAccounts) {
		
		// A null list is treated as empty.
		if ( syncAccounts != null ) {
			Iterator<SyncAccount> iterator = syncAccounts.iterator();
			while ( iterator.hasNext() ) {
				SyncAccount account = iterator.next();
				// Accounts are keyed by name, so a second account with the same name replaces the
				// first; Hashtable throws on a null name.
				mSyncAccounts.put(account.getName(), account);
				Log.debug(TAG, "initSyncAccounts(): Loaded account: " + account.getName() );
			}
		}
	}
}
