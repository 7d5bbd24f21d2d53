package sync.manual;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sync.service.log.Log;

/**
 * Tracks sync progress per database as a percentage from 0 to 100. Sending fills 0 to 50 and
 * receiving fills 50 to 100. Overall progress is the mean over all registered databases.
 */
public class SyncProgress {
	private static final String TAG = SyncProgress.class.getSimpleName();
	
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_DONE_SENDING = 2;
	public static final int STATUS_RECEIVING = 3;
	
	private HashMap<Long, DatabaseStatus> mDatabases;
	
	private boolean mStarted;
	
	public SyncProgress() {
		mDatabases = new HashMap<Long, SyncProgress.DatabaseStatus>();
	}
	
	/**
	 * Replaces any earlier set. Each id starts at 0 percent, with no status and an unknown receive
	 * total.
	 */
	public void startProgress(Set<Long> databasesIds) {
		mDatabases.clear();
		for (Long id : databasesIds) {
			mDatabases.put(id, new DatabaseStatus(id));
		}
		mStarted = true;
	}
	
	public void finishProgress() {
		mStarted = false;
		mDatabases.clear();
	}
	
	/**
	 * 
	 * @param updatedDatabase Id of the database being sent or received
	 * @param sentTotal Total number of items sent (if any)
	 * @param recievedTotal Total number of items received (if any)
	 * @return Synchronization status
	 * @throws SyncProgressException Raised when progress has not been started or the database is unknown
	 */
	public int getSyncStatus(long updatedDatabase, int sentTotal, int recievedTotal) throws SyncProgressException {
		
		if (!mStarted) {
			throw new SyncProgressException("startProgress() must be called before getSyncStatus()" );
		}
		
		DatabaseStatus db = mDatabases.get(updatedDatabase);
		if (db == null) {
			throw new SyncProgressException("Unknown database to get sync status from");			
		}
		
		// Returns the database's current status, or -1 if no status has been set yet.
		return db.setItems(sentTotal, recievedTotal);
	}
	
	public int getProgress() {
		
		// No started -- nothing to be done; emulate progress 100 pct.
		if (!mStarted || mDatabases.size() == 0)
			return 100;
		
		// Example: two databases at 50 and 75 sum to 125, giving a mean of 62.5, which rounds to
		// 63.
		float accumulatedProgress = 0;
		
		for (Map.Entry<Long, DatabaseStatus> set : mDatabases.entrySet()) {
			DatabaseStatus db = set.getValue();
			float progress = db.getProgress();
			
			accumulatedProgress += progress;
		}
		
		// Use Math.round to get integer values.
		return Math.round(accumulatedProgress / mDatabases.size());
	}
	
	public int getDatabaseProgress(long databaseId) {
		
		// Already synced or database does not exist.
		if (mDatabases.size() <= 0 || !mDatabases.containsKey(databaseId)) {
			return 100;
		}
		
		DatabaseStatus databaseStatus = mDatabases.get(databaseId);
		// Truncates rather than rounds, so 99.9 reports as 99.
		return (int)databaseStatus.getProgress();
	}
	
	public class SyncProgressException extends Exception {
		public SyncProgressException(String string) {
			super(string);
		}
	}
	
	/**
	 * This and the two methods below expect an id registered by startProgress. An unknown id makes
	 * mDatabases.get return null, and the next call throws NullPointerException.
	 */
	public void setNumberOfExpectedChanges(long databaseId, int numberOfChanges) {
		DatabaseStatus db = mDatabases.get(databaseId);
		db.setStatus(STATUS_RECEIVING);
		db.setTotalToReceive(numberOfChanges);
	}
	
	public void startSending(long databaseId) {
		Log.debug(TAG, "start sending items for database id " + databaseId);
		DatabaseStatus db = mDatabases.get(databaseId);
		db.setStatus(STATUS_SENDING);
	}
	
	public void endSending(long databaseId) {
		Log.debug(TAG, "end sending items for database id " + databaseId);
		DatabaseStatus db = mDatabases.get(databaseId);
		db.setStatus(STATUS_DONE_SENDING);
	}
	
	// Represents the sync status of a single database
	private class DatabaseStatus {
		private long mDatabaseId;
		private int mSentItems;
		private int mReceivedItems;
		private int mReceiveTotal;
		private int mStatus;
		private float mPercentage;
		
		public DatabaseStatus(long databaseId) {
			mDatabaseId = databaseId;
			mSentItems = 0;
			mReceivedItems = 0;
			// -1 means the total is not known yet, and 0 means there is nothing to receive.
			// setItems branches on this difference.
			mReceiveTotal = -1;
			mStatus = -1;
			mPercentage = 0;
		}
	
		public void setStatus(int status) {
			mStatus = status;
			
			if (mStatus == SyncProgress.STATUS_DONE_SENDING) {
				// Finishing the send half jumps straight to 50, whatever the approximation had
				// reached.
				mPercentage = 50;
			}
		}
		
		public int setItems(int sentItems, int receivedItems) {
			mSentItems = sentItems;
			mReceivedItems = receivedItems;
			
			// We have no total number of items to send. Animate between 0 and 50 procent while
			// percentage in the end is 50 pct, eg:
			// 0 + (50 - 0) / 100 = 0.5
			// 0.5 + (50 - 0.5) / 100 = 0.995
			// etc etc
			// Just approximations.
			if (mStatus == SyncProgress.STATUS_SENDING) {
				mPercentage += (50 - mPercentage) / 100;
			}
			
			else if (mStatus == SyncProgress.STATUS_RECEIVING) {
				// We have total number of items left to receive; use this for accurate updates.
				if (mReceiveTotal >= 1) {
					// The float casts avoid integer division, which would give 0 until everything
					// arrived. Example: 30 of 120 received gives 0.25, so 62.5 percent.
					float percentageReceived = ((float)mReceivedItems / (float)mReceiveTotal);
					mPercentage = 50 + 50 * percentageReceived;
	
				}
				
				// No changes to receive at all; instant 100 pct.
				else if (mReceiveTotal == 0) {
					mPercentage = 100;
				}
				
				// Total number of changes to receive is not known yet.
				else {
					// Animate between 50 and 100 procent while percentage in the end is 100 pct, description see above.
					mPercentage += (100 - mPercentage) / 50;
				}
			}
			
			return mStatus;
		}
		
		public void setTotalToReceive(int totalToReceive) {
			mReceiveTotal = totalToReceive;
			
			// A zero total completes the database at once, even before any setItems call.
			if (mReceiveTotal == 0) {
				mPercentage = 100;
			}
		}
		
		public long getDatabaseId() {
			return mDatabaseId;
		}
		
		public float getProgress() {
			return mPercentage;
		}
	}

}
