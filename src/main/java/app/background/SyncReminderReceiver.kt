/*
 * Checks on each alarm or boot broadcast whether to show a reminder notification about syncing
 * contacts, and sets up a daily repeating alarm after boot. The flow runs as a chain of
 * single-value subscriptions: the logged-in user, then the last sync summary, then the auto-sync
 * flag, and finally the threshold decision, each step passing its values to the next overload of
 * handleSyncReminder. The time of the last reminder is kept in default shared preferences and is
 * both read and written here. The dependencies are injected in onReceive, so they are unset until
 * a broadcast arrives.
 */
package app.background

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources

import androidx.preference.PreferenceManager

import app.TelenorNorgeApplication

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import java.util.Date

import javax.inject.Inject

import no.telenor.sync.R

import se.melterel.contactsync.accountsettings.LastSyncSummary
import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.helpers.PendingIntentMutable
import se.melterel.contactsync.entity.PushMessage
import se.melterel.contactsync.log.Log
import se.melterel.contactsync.notification.NotificationPresenter

/**
 * Receives alarms and decides whether to remind the user to sync contacts.
 */
class SyncReminderReceiver : BroadcastReceiver() {
    /**
     * Filled by the application component's inject call at the start of onReceive and not before.
     */
    @Inject lateinit var mAlarmManager: AlarmManager
    @Inject lateinit var mNotificationPresenter: NotificationPresenter
    @Inject lateinit var mSyncSettingsDataStore: SyncSettingsDataStore
    @Inject lateinit var mBasePushMessage: PushMessage

    companion object {
        private val TAG = "SyncReminderReceiver"
        private val THRESHOLD_SYNC_REMINDER_MANUAL_DAYS = 90L
        private val THRESHOLD_SYNC_REMINDER_AUTO_DAYS = 180L
        /**
         * Equals 86,400,000 ms, used both as the delay before the first alarm and as the repeat
         * interval.
         */
        private val INTERVAL_CHECK_MILLIS: Long = 24 * 60 * 60 * 1000 // Check once per day
        private const val SETTING_LAST_SYNC_REMINDER = "setting_last_sync_reminder"
    }

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as TelenorNorgeApplication).appComponent.inject(this)

        Log.info(TAG, "onReceive() action: " + intent.action)
        // Only the first emitted user is taken, and any error ends the chain silently without a
        // reminder.
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(
            object : DisposableSingleObserver<MobicalUser>() {
                override fun onSuccess(mobicalUser: MobicalUser) {
                    if (mobicalUser.isLoggedIn) {
                        handleSyncReminder(context, intent)
                    } else {
                        Log.info(TAG, "onReceive() not logged in. Doing nothing.")
                    }
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                }
            }
        )
    }

    private fun handleSyncReminder(context: Context, intent: Intent) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        mSyncSettingsDataStore.lastSyncSummary.firstOrError().subscribe(object : DisposableSingleObserver<LastSyncSummary>() {
            override fun onSuccess(lastSyncSummary: LastSyncSummary) {
                val now = System.currentTimeMillis()
                val timeSinceLastSyncMillis = now - lastSyncSummary.lastSyncTimestamp
                // If no reminder was ever stored, the default 0 makes this nearly the whole epoch
                // time, so the notification gap check passes at once.
                val timeSinceLastNotificationMillis =
                    System.currentTimeMillis() - sharedPrefs.getLong(SETTING_LAST_SYNC_REMINDER, 0L)
                handleSyncReminder(context, sharedPrefs, timeSinceLastSyncMillis, timeSinceLastNotificationMillis)
                dispose()
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })
        // Only a boot broadcast schedules the alarm; the alarm's own intent has no action, so its
        // later broadcasts never schedule again.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            schedule(context, sharedPrefs)
        }
    }

    internal fun handleSyncReminder(context: Context, sharedPrefs: SharedPreferences, timeSinceLastSyncMillis: Long, timeSinceLastNotificationMillis: Long) {
        mSyncSettingsDataStore.getAutoSync().firstOrError().subscribe(object : DisposableSingleObserver<Boolean>() {
            override fun onSuccess(isAutoSyncOn: Boolean) {

                val days = if (isAutoSyncOn)
                    THRESHOLD_SYNC_REMINDER_AUTO_DAYS
                else
                    THRESHOLD_SYNC_REMINDER_MANUAL_DAYS

                // The math stays in Long because days is Long: 90 days gives 7,776,000,000 ms and
                // 180 days gives 15,552,000,000 ms.
                val thresholdMillis = days * 24 * 60 * 60 * 1000

                handleSyncReminder(context, sharedPrefs, timeSinceLastSyncMillis, timeSinceLastNotificationMillis, thresholdMillis, isAutoSyncOn)
                dispose()
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })
    }

    private fun handleSyncReminder(context: Context, sharedPrefs: SharedPreferences, timeSinceLastSyncMillis: Long, timeSinceLastNotificationMillis: Long, thresholdMillis: Long, isAutoSyncOn: Boolean) {
        Log.info(TAG, "onReceive() time since sync: " + timeSinceLastSyncMillis / 60000.0 + " minutes")
        Log.info(TAG, "onReceive() time since notification: " + timeSinceLastNotificationMillis / 60000.0 + " minutes")
        Log.info(TAG, "onReceive() threshold: " + thresholdMillis / 60000.0 + " minutes")
        // A reminder needs at least one threshold since the last one; with manual sync the last
        // sync must also be at least that old. For example, with manual sync, a reminder 100 days
        // ago and a sync 30 days ago, 100 ≥ 90 passes but 30 < 90 returns, so nothing is stored.
        // With auto sync, the sync age is ignored.
        if (timeSinceLastNotificationMillis >= thresholdMillis) {
            if (timeSinceLastSyncMillis < thresholdMillis && !isAutoSyncOn) {
                return
            }
            val resources = context.resources
            showNotification(resources, isAutoSyncOn)
            // Storing the show time makes the next reminder wait a full threshold.
            sharedPrefs.edit().putLong(SETTING_LAST_SYNC_REMINDER, System.currentTimeMillis()).apply()
        } else {
            Log.info(TAG, "onReceive() Not enough time passed.")
        }
    }

    private fun schedule(context: Context, sharedPrefs: SharedPreferences) {
        Log.info(TAG, "schedule()")

        // A stored 0 means no reminder has been recorded yet; seeding it with now delays the first
        // reminder by a full threshold.
        if (sharedPrefs.getLong(SETTING_LAST_SYNC_REMINDER, 0L) == 0L) {
            // Make sure we don't show the notification right after user has logged in
            sharedPrefs.edit().putLong(SETTING_LAST_SYNC_REMINDER, System.currentTimeMillis()).apply()
        }

        val firstTriggerMillis = System.currentTimeMillis() + INTERVAL_CHECK_MILLIS
        Log.info(TAG, "schedule() scheduled at " + Date(firstTriggerMillis))
        val pendingIntent = PendingIntentMutable.getBroadcast(context, 0, Intent(context, SyncReminderReceiver::class.java), 0)
        // RTC alarms do not wake the device, so a check may run later than the daily interval
        // while it sleeps.
        mAlarmManager.setRepeating(AlarmManager.RTC, firstTriggerMillis, INTERVAL_CHECK_MILLIS, pendingIntent)
    }

    private fun showNotification(resources: Resources, isAutoSyncOn: Boolean) {
        Log.info(TAG, "onReceive() Showing notification")
        val title = resources.getString(R.string.app_sync_reminder_title)
        val message = resources.getString(if (isAutoSyncOn) R.string.app_sync_reminder_auto_text else R.string.app_sync_reminder_manual_text)
        // Each notification starts from the injected base message's builder, with only the title
        // and text set here.
        val builder = mBasePushMessage.newBuilder()
        builder.setTitle(title)
        builder.setMessage(message)
        val pushMessage = builder.build()

        mNotificationPresenter.showNotification(pushMessage)
    }
}
