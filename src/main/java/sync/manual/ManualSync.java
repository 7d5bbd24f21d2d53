/*
 * Runs one manual sync of the default sync account through a remote sync service and turns the
 * service's session callbacks into progress and result events for one ManualSyncListener.
 * startSync records the enabled databases and opens the service connection; onConnected then
 * starts the remote synchronization once. Counter, start and end callbacks from SyncCallback feed
 * SyncProgress, whose status and percentages are passed on to the listener.
 * onSynchronizationExited or cancel report the outcome and call stop, which marks the run
 * cancelled so that a later disconnect does not reconnect.
 */
package sync.manual;

import android.content.Context;
import android.os.RemoteException;

import com.telvivik.mobile.R;

import core.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

import sync.service.log.Log;
import sync.service.rpc.ISyncService;
import sync.settings.SyncAccount;
import sync.settings.SyncResult;
import sync.settings.databases.EverdroidDatabase;

public class ManualSync implements SyncCallback.OnSessionListener, SynchronizationServiceConnection.OnConnectedListener {
	private static final String TAG = ManualSync.class.getSimpleName();

	private boolean mRunning;
	private boolean mAutostart;
	private boolean mCancelled;

	private ISyncService mSyncService;

	private Context mContext;
	private String mAccountUri;
	private SyncCallback mSyncCallback;
	private SynchronizationSession mSynchronizationSession;

	private SynchronizationServiceConnection mServiceConnection;
	private SyncAccount mSyncAccount;

	private ManualSyncListener mListener;
	private SyncProgress mSyncProgress;
	/**
	 * Maps each enabled database id to its name; the ids are the keys handed to SyncProgress, and
	 * the names are what getFriendlyid matches against.
	 */
	private HashMap<Long, String> mDatabases;
	/**
	 * Last status returned by SyncProgress; starts at 0 and is compared on each counter update to
	 * detect a switch between sending and receiving.
	 */
	private int mSyncStatus;

	public ManualSync(Context context, String accountUri) {
		Log.debug(TAG, "ManualSync()");
		mAccountUri = accountUri;
		mContext = context;

		mCancelled = false;
		mRunning = false;

		// Lets only the first onConnected start a synchronization; later reconnects made by
		// onDisconnected only refresh the service handle.
		mAutostart = true;

		mDatabases = new HashMap<Long, String>();

		mSynchronizationSession = new SynchronizationSession(context);
		mSyncCallback = new SyncCallback(mAccountUri, mSynchronizationSession, this);
		mServiceConnection = new SynchronizationServiceConnection(context, mSyncCallback, this);

		mSyncAccount = AccountManager.getInstance(context).getDefaultSyncAccount();
		mSyncProgress = new SyncProgress();
		mSyncStatus = 0;
	}

	public void registerListener(ManualSyncListener listener) {
		mListener = listener;
	}

	public void unregisterListener() {
		mListener = null;
	}

	public int startSync() {
		Log.debug(TAG, "startSync()");
		//Collect the enabled databases
		for (EverdroidDatabase database : mSyncAccount.getDatabases()) {
			if (database.enabled()) {
				long databaseId = database.getId();
				String name = database.getName();
				mDatabases.put(databaseId, name);
			}
		}

		mCancelled = false;

		int result = ManualSyncManager.PRECONDITION_SUCCESS;
		// Connect to the synchronization service, which starts the synchronization once connected
		if(!mServiceConnection.start()) {
			result = ManualSyncManager.PRECONDITION_NO_SERVICECONNECTION;
		} else {
			mSyncProgress.startProgress(mDatabases.keySet());
			mRunning = true;
		}

		return result;
	}

	/**
	 * Setting mCancelled before stopping the connection keeps onDisconnected from starting the
	 * connection again.
	 */
	private void stop() {
		mCancelled = true;
		mRunning = false;

		if(mServiceConnection != null)
			mServiceConnection.stop();
	}

	public void cancel(boolean giveFeedback) {

		// Report the sync as cancelled (result 2) and drop the listener
		if(mListener != null && giveFeedback) {
			mListener.syncFinished(SyncResult.CANCELLED, null);
			// Clearing the listener here means a later onSynchronizationExited for the same run
			// skips its own syncFinished, so the listener hears the result only once.
			mListener = null;
		}

		if(mServiceConnection != null) {
			mServiceConnection.cancel(mAccountUri);
		}

		stop();
	}

	/**
	 * Returns true only when the remote call completes without a RemoteException; with no service
	 * handle it returns false without calling anything.
	 */
	private boolean startSynchronization() {

		boolean success = false;

		if (mSyncService != null) {
			try {
				mSyncService.startSynchronization(mAccountUri, 0l, null,
						false);
				success = true;

			} catch (RemoteException e) {
				Log.debug(TAG, "Error starting synchronization");
				e.printStackTrace();
			}
		} else {
			Log.debug(TAG, "Cannot start synchronization, not connected to synchronization service!");
		}

		return success;
	}

	@Override
	public void onConnected(ISyncService syncService) {

		mSyncService = syncService;
		if(mAutostart) {
			mAutostart = false;
			// If the remote call fails, the run is reported as aborted and the connection stops.
			mRunning = startSynchronization();
			if(!mRunning) {
				if(mListener != null) {
					mListener.syncFinished(SyncResult.FAILED, null);
				}
				stop();
			}
		}
	}

	@Override
	public void onDisconnected() {
		mSyncService  = null;
		// An unexpected disconnect while a run is live reconnects, and because mAutostart is
		// already false the reconnect does not start a second synchronization.
		if(!mCancelled) {
			mServiceConnection.start();
		}
	}

	/*
	 * This is the callback from the sync service
	 */
	@Override
	public void onSynchronizationExited(String accountUri, boolean successful) {
		Log.debug(TAG, "onSynchronizationExited()");
		// The exit time is written to the account here but not saved; SyncModel saves the account
		// when it handles syncFinished.
		mRunning = false;

		if(mListener != null) {
			ArrayList<String[]> errors = mSynchronizationSession.getErrors();

			mSyncAccount.setLastSynchronized(System.currentTimeMillis());
			mSyncProgress.finishProgress();
			if(successful) {
				// Forces the overall progress to 100 on success, since the counted changes may not
				// reach the expected totals exactly.
				mListener.onProgress(100);
			}

			// 0 = successful, 1 = aborted
			mListener.syncFinished((successful ? SyncResult.SUCCESSFUL : SyncResult.FAILED), errors);
		}

		stop();
	}

	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void onNumberOfExpectedChanges(long database, int numberOfChanges) {
		Log.debug(TAG, "onNumberOfExpectedChanges");
		mSyncProgress.setNumberOfExpectedChanges(database, numberOfChanges);
	}

	@Override
	public void endDatabase(long database) {

		mSyncProgress.endSending(database);

		if(mListener != null) {
			mListener.onDatabaseProgress(getFriendlyid(database), mSyncProgress.getDatabaseProgress(database));
		}
	}

	@Override
	public void startDatabase(long database) {

		mSyncProgress.startSending(database);

		if(mListener != null) {
			mListener.onDatabaseProgress(getFriendlyid(database), mSyncProgress.getDatabaseProgress(database));
		}
	}

	@Override
	public void onCounterUpdate(SynchronizationSession session,
			long database) {

		if(mListener != null) {

			int friendlydb = getFriendlyid(database);

			int sent = session.getSentById(database); //Number of sent changes so far
			int received = session.getReceivedById(database); //Number of received changes so far

			// Keeps the previous status; if getSyncStatus throws, mSyncStatus is unchanged and no
			// sending or receiving event fires for this update.
			int tempStatus = mSyncStatus;

			try {
				mSyncStatus = mSyncProgress.getSyncStatus(database, sent, received);
			} catch (SyncProgress.SyncProgressException e) {
				e.printStackTrace();
			}

			// Status changed
			if(mSyncStatus != tempStatus) {
				if(mSyncStatus == SyncProgress.STATUS_SENDING) {
					mListener.onStartSending();
				}

				else {
					mListener.onStartReceiving();
				}
			}

			// Update listener
			mListener.itemUpdated(friendlydb, sent, received);
			mListener.onProgress(mSyncProgress.getProgress());
			mListener.onDatabaseProgress(friendlydb, mSyncProgress.getDatabaseProgress(database));	
		}
	}

	/**
	 * Turns a database id into a DATABASE_* constant by comparing its stored name with the
	 * localized resource names; an id missing from mDatabases or a name matching none of the four
	 * yields -1.
	 */
	private int getFriendlyid(long database) {
		int friendlydb = -1;
		String databaseString = mDatabases.get(database);

		if (mContext.getString(R.string.contacts_name).equals(databaseString))
		{
			friendlydb = ManualSyncManager.DATABASE_CONTACTS;
		}

		else if (mContext.getString(R.string.calendar_name).equals(databaseString))
		{
			friendlydb = ManualSyncManager.DATABASE_CALENDAR;
		}

		else if (mContext.getString(R.string.bookmarks_name).equals(databaseString))
		{
			friendlydb = ManualSyncManager.DATABASE_BOOKMARKS;
		}

		else if (mContext.getString(R.string.sms_name).equals(databaseString))
		{
			friendlydb = ManualSyncManager.DATABASE_SMS;
		}

		return friendlydb;
	}

	@Override
	public void onSynchronizationBlocked(String accountUri) {
		Log.debug(TAG, "onSynchronizationBlocked()");	
	}

	@Override
	public void onSynchronizationJoined(String accountUri) {
	}

	@Override
	public void onBlockingSynchronizationExited(String accountUri,
			boolean successful) {
	}
}
