package sync.service.maintenance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

import sync.service.SyncApplication;
import sync.service.SyncConstants;
import sync.service.SyncResources;
import sync.service.log.Log;
import sync.service.provider.Account;

/**
 * This class manages the alarms for repeating synchronizations.
 */
public class RepeatingSynchronizationManager {
    private static final String TAG = "SYNCML/MAINTENANCE";
    /**
     * Disabled rows, where _repeatenabled is 0, still match this selection. rescheduleAccount
     * therefore visits them and cancels any alarm left over.
     */
    private static final String ALARMS_SELECTION = "_repeatenabled" + 
            " IS NOT NULL";
    private static final String[] ALARMS_PROJECTION = new String[] {
        "_id", "_repeatenabled", 
        "_repeatstart", "_repeattype" 
    };
    private static final String[] ID_PROJECTION = new String[] { 
        "_id" 
    };
    /**
     * These indexes must follow the column order of ALARMS_PROJECTION. ID_IDX is also valid for
     * ID_PROJECTION.
     */
    private static final int ID_IDX = 0;
    private static final int REPEAT_ENABLED_IDX = 1;
    private static final int REPEAT_START_IDX = 2;
    private static final int REPEAT_TYPE_IDX = 3;
    private final String mISyncServiceAction;
    private final int[] mIntervalTimes;
    private final AlarmManager mAlarmManager;
    private final Context mContext;
    private boolean mNotified;

    /**
     * Constructs the {@link RepeatingSynchronizationManager} instance with a context, but 
     * initializing all other required fields from the {@link SyncResources} instance.
     * 
     * @param context The applications context. Cannot be NULL.
     * @throws NullPointerException If the context is NULL.
     */
    public RepeatingSynchronizationManager(final Context context) {
        if(context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mISyncServiceAction = SyncConstants.ACTION_ISYNCSERVICE;
        final SyncResources resources = SyncApplication.getSyncResources(context);
        mIntervalTimes = resources.getRepeatingSyncIntervals();
        mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Starts as true. The value is sent to the sync service as the "notified" extra of every
        // alarm set afterwards.
        mNotified = true;
    }
    
    /**
     * @return True if the scheduled synchronizations should notify the user.
     */
    public boolean isNotified() {
        return mNotified;
    }
    
    /**
     * Set the notified status of this synchronization manager. If changing the notified status,
     * then this will call {@link #rescheduleAll()}.
     * 
     * @param notify True if notification of synchronization should happen.
     */
    public void setNotified(boolean notify) {
        // Alarms are rebuilt only on a real change, so that they carry the new "notified" extra.
        if(notify != mNotified) {
            mNotified = notify;
            rescheduleAll();
        }
    }
    
    /**
     * @return The context this sync manager was configured with.
     */
    protected Context getContext() {
        return mContext;
    }
    
    /**
     * Goes through all accounts with repeat settings and resets their alarms to the configured
     * intervals and times. System server alarms are lost upon rebooting the device, so this is
     * called after boot. It queries the local account database.
     */
    public void rescheduleAll() {
        // With no configured intervals nothing is touched, including accounts that still hold
        // repeat settings.
        if(mIntervalTimes != null && mIntervalTimes.length > 0) {
            Log.debug(TAG, "Rescheduling all repeating synchronizations");
            rescheduleAccount(Account.Server.CONTENT_URI, ALARMS_SELECTION, null);
        }
    }
    
    /**
     * This method will reset all alarms on the account(s) indicated by the URI. The URI 
     * can indicate a single account or all accounts.
     * <p>
     * This will only attempt to reschedule the accounts indicated by the URI if the configured
     * intervals are not NULL or empty and the URI is not marked with the "self" query parameter.
     * 
     * @param uri A URI pointing to all accounts or a specific account. Cannot be NULL.
     */
    public void reschedule(final Uri uri) {
        if(mIntervalTimes != null && mIntervalTimes.length > 0) {
            // Only reschedule accounts if not the result of the default "self" handling.
            final boolean self = Boolean.valueOf(uri.getQueryParameter("self"));
            if(!self) {
                Log.debug(TAG, "Rescheduling repeating synchronization for " + uri);
                final String selection = ALARMS_SELECTION;
                final String[] selectionArgs = null;
                rescheduleAccount(uri, selection, selectionArgs);
            }
        }
    }
    
    /**
     * This method is used to de-schedule the system server alarms of all accounts with repeat
     * settings and then clears the repeat settings from the accounts table.
     * 
     * @param unRegisterOnClose Only used for logging.
     */
    public void descheduleAll(boolean unRegisterOnClose) {
        Log.debug(TAG, "De-scheduling all repeating synchronizations " + 
                "(permanently=" + unRegisterOnClose + ")");
        
        final String select = ALARMS_SELECTION;
        final String[] args = null;
        
        // Each alarm is cancelled with false, so the table is cleared by the single update at the
        // end rather than once per row.
        final Cursor c = query(Account.Server.CONTENT_URI, ID_PROJECTION, select, args);
        if(c != null) {
            try {
                for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext()) {
                    final Uri serverUri = ContentUris.withAppendedId(Account.Server.CONTENT_URI,
                            c.getLong(ID_IDX));
                    deschedule(serverUri, false);
                }
            } finally {
                c.close();
            }
        }
        
        // This runs even when the query returns no cursor. disableAccount ignores the selection,
        // so every row under the URI is reset.
        disableAccount(Account.Server.CONTENT_URI, select, args);
    }
    
    /**
     * Removes the alarm for the specified server URI. If unRegisterOnClose is set to
     * false, the account settings will not be updated, and therefore repeat settings
     * in the database are not cleared.
     * <p>
     * The unRegisterOnClose parameter, if true, clears all account based repeat settings as
     * well.
     * 
     * @param serverUri The {@link Account.Server} based URI to uniquely identify the synchronization.
     * @param unRegisterOnClose TRUE to set the account settings back to default values, FALSE
     * do not update the accounts.
     */
    public void deschedule(final Uri serverUri, final boolean unRegisterOnClose) {
        Log.debug(TAG, "De-scheduling repeating synchronization " + 
                "for " + serverUri + " (permanently=" + unRegisterOnClose + ")");
        descheduleAccount(serverUri, unRegisterOnClose);
    }
    
    /**
     * This method will reset all alarms on the account(s) indicated by the URI. The URI 
     * can indicate a single account or all accounts and the selection and selection args 
     * arguments are used when querying it. Accounts with incomplete repeat settings are
     * de-scheduled permanently.
     * 
     * @param accountUri A URI pointing to all accounts or a specific account. Cannot be NULL.
     * @param selection The selection criteria when querying the URI. May be NULL.
     * @param selectionArgs The selection args to go with the selection. May be NULL.
     */
    protected void rescheduleAccount(final Uri accountUri, final String selection, 
            final String[] selectionArgs) {
        final Cursor c = query(accountUri, ALARMS_PROJECTION, selection, selectionArgs);
        if(c != null) {
            try {
                for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext()) {
                    // The alarm is always keyed by the per-server URI built from the row id,
                    // whatever URI was queried. descheduleAccount must be given the same URI to
                    // find the alarm.
                    final Uri serverUri = ContentUris.withAppendedId(Account.Server.CONTENT_URI,
                            c.getLong(ID_IDX));
                    // Any missing column counts as incomplete, and the remaining repeat settings
                    // are cleared.
                    if(c.isNull(REPEAT_ENABLED_IDX) || c.isNull(REPEAT_START_IDX) || 
                            c.isNull(REPEAT_TYPE_IDX)) {
                        // null entries, go ahead and deschedule.
                        deschedule(serverUri, true);
                    } else {
                        rescheduleAccount(serverUri, c.getLong(REPEAT_ENABLED_IDX) != 0, 
                                c.getLong(REPEAT_START_IDX), c.getInt(REPEAT_TYPE_IDX));
                    }
                }
            } finally {
                c.close();
            }
        }
    }
    
    /**
     * Helper method used when rescheduling a repeating synchronization task. If the repeating 
     * sync is not enabled or the type is out of range, then the alarm is de-scheduled. Otherwise
     * an alarm is set with the interval indicated by repeatType, aligned with repeatingStart so
     * that the synchronizations keep running at the same times.
     * 
     * @param accountUri A URI pointing to a specific account. Cannot be NULL.
     * @param repeat True if the _repeatenabled column is not equal to 0.
     * @param repeatingStart The date/time from which the repeating synchronization is aligned.
     * @param repeatType The index in the configured interval array.
     */
    protected void rescheduleAccount(final Uri accountUri, final boolean repeat, 
            final long repeatingStart, final int repeatType) {
        // repeatType is an index into the interval array. Index 0 and out-of-range values are
        // treated as no repeat.
        if(repeat && repeatType > 0 && repeatType < mIntervalTimes.length) {
            final Intent intent = new Intent(mISyncServiceAction);
            intent.setData(accountUri); // Passed to the sync service.
            intent.putExtra("notified", mNotified);
            long startTime = repeatingStart;
            final Date now = new Date();
            // Moves the first alarm to the next slot strictly after now. Example: start=1000,
            // interval=300, now=1750 gives 750/300=2, plus 1 is 3, so 1000+900=1900. With now=1600
            // the result is also 1900, skipping 1600 itself. A start in the future is kept
            // unchanged. The interval must be nonzero here, or the division throws.
            long diff = now.getTime() - repeatingStart;
            if(diff > 0) {
                long numIntervals = diff / mIntervalTimes[repeatType];
                numIntervals += 1; // get to next time, moving into the future.
                startTime += numIntervals * mIntervalTimes[repeatType];
            }
            Log.debug(TAG, "Resetting alarm for " + intent + "; start=" + new Date(startTime) + 
                    "; type=" + repeatType);
            // The PendingIntent is identified by action, data and request code 0; extras do not
            // count. FLAG_UPDATE_CURRENT refreshes the "notified" extra on the existing one.
            final PendingIntent operation = PendingIntent.getService(
                    mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Removes any earlier alarm for this account before the new one is set.
            mAlarmManager.cancel(operation);
            // Wall-clock time that wakes the device; the same interval is used for the repeat.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, mIntervalTimes[repeatType], 
                    operation);
        } else {
            // false keeps the stored settings, so a disabled or out-of-range row stays as it is in
            // the database.
            descheduleAccount(accountUri, false);
        }
    }

    /**
     * This method removes an alarm from the system server alarm manager.
     * <p>
     * If the unRegisterOnClose parameter is set to true, then this method will call 
     * {@link #disableAccount(Uri, String, String[])} so that the repeat settings are removed from
     * the synchronization source.
     * 
     * @param serverUri A URI pointing at all synchronization sources or a specific server. Cannot 
     * be null.
     * @param unRegisterOnClose A true/false to indicate if the repeat settings should be 
     * removed from the synchronization source.
     */
    protected void descheduleAccount(final Uri serverUri, final boolean unRegisterOnClose) {
        // Must build the same action and data as rescheduleAccount, or the PendingIntent would not
        // match and the alarm would remain.
        final Intent intent = new Intent(mISyncServiceAction);
        intent.setData(serverUri);
        Log.debug(TAG, "Cancelling alarm and PendingIntent for " + intent);
        final PendingIntent operation = PendingIntent.getService(
                mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(operation);
        // Cancels the PendingIntent itself as well as the alarm that uses it.
        operation.cancel();
        if(unRegisterOnClose) {
            disableAccount(serverUri, null, null);
        }
    }
    
    /**
     * Un-registers repeating synchronization from the given accounts.
     * 
     * @param accountUri Must be an URI pointing to one particular account,
     * or a query pointing to all accounts.
     * @param selection Not used.
     * @param selectionArgs Not used.
     */
    protected void disableAccount(final Uri accountUri, final String selection, 
            final String[] selectionArgs) {
        final ContentValues values = new ContentValues();
        // Stored as 0 rather than null, so the row still matches ALARMS_SELECTION. A later
        // rescheduleAll sees the null start and type and de-schedules it again.
        values.put("_repeatenabled", Integer.valueOf(0));
        values.putNull("_repeatstart");
        values.putNull("_repeattype");
        // This marker makes reschedule ignore the URI.
        final Uri uri = accountUri.buildUpon().appendQueryParameter(
                "self", "true").build();
        Log.debug(TAG, "Disabling repeat settings for " + uri);
        update(uri, values);
    }
    
    /**
     * Wrapper for {@link ContentResolver#query(Uri, String[], String, String[], String)}
     * so that it may be easily overridden.
     * 
     * @param contentUri The URI that should be used when issuing a query. Cannot be null.
     * @param projection The projection that defines the result set. Can be null.
     * @param selection The selection for the query. Can be null.
     * @param selectionArgs The arguments that go with the selection. Can be null.
     * @return A cursor for querying all results. Can be null.
     */
    protected Cursor query(final Uri contentUri, final String[] projection, final String selection,
            final String[] selectionArgs) {
        final ContentResolver resolver = mContext.getContentResolver();
        final Cursor cursor = resolver.query(contentUri, projection, selection, selectionArgs, null);
        return cursor;
    }
    
    /**
     * Wrapper for {@link ContentResolver#update(Uri, ContentValues, String, String[])} so it 
     * can be easily overridden.
     * 
     * @param contentUri The URI going to be updated. Cannot be null.
     * @param values The value(s) used to update record(s).
     */
    protected void update(final Uri contentUri, final ContentValues values) {
        final ContentResolver resolver = mContext.getContentResolver();
        resolver.update(contentUri, values, null, null);
    }
}
