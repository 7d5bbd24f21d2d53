/*
 * A sticky background service that watches the raw contacts table and asks for a contacts sync
 * when it changes. onCreate registers one RawContactsObserver on the raw contacts uri and its
 * descendants, and onDestroy removes it. On each change the observer reads the default sync
 * account: with auto sync on and more than the account's minimum interval since the last sync, it
 * requests a manual-flagged sync for a fixed account; when too soon, it sets a wake-up alarm aimed
 * at the sync service instead. Counters in the observer feed a rate line written to the log.
 */
package sync.service;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import core.account.AccountManager;

import sync.service.log.Log;
import sync.settings.SyncAccount;

public final class ContactsService extends Service {
	private static final String TAG = "SYNC/AUTOSERVICE";
	private RawContactsObserver mRawContactsObserver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after it is killed, and onCreate then
		// registers a new observer.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		Log.debug(TAG, "Service created, registering change listener...");
		mRawContactsObserver = new RawContactsObserver(this);
		// notifyForDescendants true makes edits under any single raw contact uri trigger onChange
		// as well.
		getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
				true, mRawContactsObserver);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.debug(TAG, "Service destroyed, unregistering change listener...");
		if (mRawContactsObserver != null)
			getContentResolver().unregisterContentObserver(mRawContactsObserver);
		super.onDestroy();
	}

	public static class RawContactsObserver extends ContentObserver {
		private static final String TAG = "SYNC/AUTO";

		private static final int MS_PER_MINUTE = 60 * 1000;
		private static final int MS_PER_HOUR = 60 * MS_PER_MINUTE;
		private static final int MS_PER_DAY = 24 * MS_PER_HOUR;
		private Context mContext;
		private AccountManager mAccountManager;

		/**
		 * mTriggers counts every onChange call and mCount only those that requested a sync;
		 * mStartTime is the base for the rates in getStatsString.
		 */
		private int mTriggers;
		private int mCount;
		private long mStartTime;

		public RawContactsObserver(Context context) {
			// A null handler makes onChange run directly on a binder thread instead of being
			// posted to a looper.
			super(null);
			mContext = context;
			mTriggers = 0;
			mCount = 0;
			mStartTime = System.currentTimeMillis();
			mAccountManager = AccountManager.getInstance(context);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			SyncAccount account = mAccountManager.getDefaultSyncAccount();
			boolean autoSyncEnabled = account != null
					&& account.getAggregateAutoSync();
			mTriggers++;
			// The test is strict: with a 30-minute minimum, a last sync 45 minutes ago requests a
			// sync, while exactly 30 minutes does not.
			if (autoSyncEnabled
					&& (System.currentTimeMillis() - account
							.getLastSynchronized() > account
							.getMinSyncInterval())) {
				mCount++;
				Log.info(TAG, "[AUTO] Contacts change triggering sync");

				Log.info(TAG, "[AUTO] Stats: " + getStatsString());

				Bundle extras = new Bundle();
				// SYNC_EXTRAS_MANUAL lets the request run despite the system auto-sync setting and
				// any backoff.
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

				ContentResolver.requestSync(new Account(
						"Mine kontakter (Telenor)", "no.telenor.sync"),
						ContactsContract.AUTHORITY, extras);
			} else {
				if (account == null) {
					Log.info(TAG,
							"[AUTO] Not requesting sync (account == null)");
				} else if (!autoSyncEnabled) {
					Log.info(TAG, "[AUTO] Not requesting sync (auto == false)");
				} else {
					// Elapsed time in whole minutes, truncated; it is negative only when the
					// stored last sync time lies ahead of the clock, and then no alarm is set.
					long timeDiff = (System.currentTimeMillis() - account
							.getLastSynchronized())
							/ MS_PER_MINUTE;
					Log.info(TAG, "[AUTO] Not requesting sync (too little time: "
							+ timeDiff + " minutes)");
					
					// Set a pending alarm for send a wake up signal after the designated time frame from the last sync 
					if (timeDiff >= 0) {
						Log.info(TAG, "[AUTO] Scheduling a pending sync for the future");
						Intent intent = new Intent("no.telenor.sync.ISyncService");
						intent.setData(getUri());
						intent.putExtra("notified", false);
						
						// PendingIntent identity ignores extras, so the same action and data with
						// request code 0 give one shared PendingIntent; FLAG_UPDATE_CURRENT
						// refreshes it and the cancel below drops any earlier alarm, leaving at
						// most one pending.
						PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
						
						// The alarm is set a full minimum interval from now, not from the last
						// sync: with a 30-minute interval, a change 10 minutes after a sync wakes
						// at 40 minutes after that sync. RTC_WAKEUP uses wall-clock time and wakes
						// a sleeping device.
						long timeStart = System.currentTimeMillis() + account.getMinSyncInterval();

						alarmManager.cancel(pendingIntent);						
						alarmManager.set(AlarmManager.RTC_WAKEUP, timeStart, pendingIntent);
					}
				}
			}
		}
		
		/**
		 * 
		 * @return Server URI of the sync account, or null if the account has no id
		 */
		private Uri getUri() {
			try {
				android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(this.mContext);
				String id = accountManager.getUserData(new Account("Mine kontakter (Telenor)", "no.telenor.sync"), "_accountid");
				
				return TextUtils.isEmpty(id) ? null : Uri.withAppendedPath(sync.service.provider.Account.Server.CONTENT_URI, id);
			} catch (SecurityException cause) {
				// A SecurityException from reading the account data is logged and rethrown, so it
				// leaves onChange without an alarm being set.
				Log.error(TAG, "Error retrieving URI");
				throw cause;
			}
		}

		/**
		 * Picks the largest unit the elapsed time exceeds and divides mCount by whole units of it;
		 * for example 3 syncs after 150 minutes gives 2 hours and 1.5 / hour. A unit is chosen
		 * only once more than one has passed, so the divisor is at least 1.
		 */
		private String getStatsString() {
			long msDiff = System.currentTimeMillis() - mStartTime;

			String s = null;

			// MS per day
			if (msDiff > MS_PER_DAY) {
				long nbrDays = msDiff / MS_PER_DAY;
				double countPerDay = (double) mCount / (double) nbrDays;
				s = mCount + " (" + mTriggers + " triggers)" + " in " + nbrDays
						+ " day(s), " + countPerDay + " / day";
			}

			// MS per hour
			else if (msDiff > MS_PER_HOUR) {
				long nbrHours = msDiff / MS_PER_HOUR;
				double countPerHour = (double) mCount / (double) nbrHours;
				s = mCount + " (" + mTriggers + " triggers)" + " in "
						+ nbrHours + " hour(s), " + countPerHour + " / hour";
			}

			// MS per minute
			else if (msDiff > MS_PER_MINUTE) {
				long nbrMinutes = msDiff / MS_PER_MINUTE;
				double countPerMinute = (double) mCount / (double) nbrMinutes;
				s = mCount + " (" + mTriggers + " triggers)" + " in "
						+ nbrMinutes + " minute(s), " + countPerMinute
						+ " / min";
			} else {
				s = mCount + " (" + mTriggers + " triggers)" + " in " + msDiff
						+ " ms";
			}
			return s;
		}
	}
}
