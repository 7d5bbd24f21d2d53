package app.background

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.TelenorNorgeApplication
import app.model.SettingsModel
import app.ui.MainActivity
import app.util.IntentUtils
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import java.util.Calendar
import javax.inject.Inject
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.helpers.PendingIntentImmutable
import se.melterel.contactsync.clientapi.helpers.PendingIntentMutable
import se.melterel.contactsync.entity.Channel
import se.melterel.contactsync.entity.PushMessage
import se.melterel.contactsync.notification.NotificationPresenter
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository

/**
 * BroadcastReceiver responsible for sending notifications.
 */
class NotificationsReceiver : BroadcastReceiver() {
    @Inject
    lateinit var mAlarmManager: AlarmManager
    @Inject
    lateinit var mBasePushMessage: PushMessage
    @Inject
    lateinit var mNotificationPresenter: NotificationPresenter

    @Inject
    lateinit var mSettingsModel: SettingsModel
    @Inject
    lateinit var mSyncSettingsDataStore: SyncSettingsDataStore
    @Inject
    lateinit var mRemoteConfigRepository: RemoteConfigRepository

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as TelenorNorgeApplication).appComponent.inject(this)

        android.util.Log.d(TAG, "onReceive notification intent with action: " + intent.action);

        val action = intent.action

        if (ACTION_NOTIFY_MIN_SKY == action) {
            postMinSkyNotification(context)
        }

        if (LOGIN_REMINDER_INTENTS.contains(action)) {
            mSyncSettingsDataStore.mobicalUser.firstOrError().subscribe(object : DisposableSingleObserver<MobicalUser>() {
                override fun onSuccess(mobicalUser: MobicalUser) {
                    if (shouldPostLoginReminder(mobicalUser)) {
                        // Posting runs before scheduling, so scheduling reads the last reminder time
                        // from this post. The other actions in LOGIN_REMINDER_INTENTS only
                        // re-arm the alarm and never post.
                        if (ACTION_NOTIFY_LOGIN_REMINDER == action) {
                            postLoginReminderNotification(context)
                        }
                        scheduleNextLoginReminder(context)
                    }
                    // The observer disposes itself after its single result or error.
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                }
            })
        }

    }


    /**
     * Schedules the next login reminder notification.  If a login reminder is already scheduled,
     * it is replaced.
     */
    private fun scheduleNextLoginReminder(context: Context) {
        // The cancel matches the earlier alarm by action, component and request code 0, so at most
        // one login reminder alarm stays pending.
        mAlarmManager.cancel(getLoginReminderNotificationIntent(context))
        var nextReminderTime = getNextLoginReminderTime(mSettingsModel.lastLoginReminderTime, LOGIN_REMINDER_INTERVAL_90_DAYS)
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, nextReminderTime, getLoginReminderNotificationIntent(context))
    }

    /**
     * Creates a PendingIntent from [ACTION_NOTIFY_LOGIN_REMINDER]
     */
    private fun getLoginReminderNotificationIntent(context: Context): PendingIntent {
        val intent = Intent(context, NotificationsReceiver::class.java)
        intent.action = ACTION_NOTIFY_LOGIN_REMINDER
        // The min sky alarm also uses request code 0, but its different action keeps the two
        // PendingIntents distinct.
        return PendingIntentMutable.getBroadcast(context, 0, intent, 0)
    }

    /**
     * Posts a notification telling the user to log in.
     */
    private fun postLoginReminderNotification(context: Context) {
        // This is the one-based number of this reminder, e.g. 1 for the first. It is passed to
        // MainActivity and then stored as the new count.
        val loginReminderType = mSettingsModel.numberOfLoginRemindersPosted + 1
        val title = context.getString(R.string.app_name)
        val message = context.getString(R.string.login_reminder_text)
        val annoyingIntent = Intent(context, MainActivity::class.java)
        annoyingIntent.putExtra(LOGIN_REMINDER_COUNT_EXTRA, loginReminderType)
        postNotification(context, message, title, annoyingIntent, NOTIFICATION_ID_LOGIN_REMINDER)

        val now = System.currentTimeMillis()
        // This is stored after posting, so the next schedule counts 90 days from this moment.
        mSettingsModel.lastLoginReminderTime = now
        mSettingsModel.numberOfLoginRemindersPosted = loginReminderType
    }

    /**
     * Calculates the next time for showing a login reminder, starting from the sum of the last
     * reminder time + delta.
     *
     * If that time is before the current time or on the current day, the reminder time is set
     * to 2 hours after the current time.  If it is on a later day, the hour on that day is
     * randomized between 9am and 9pm (21h).
     *
     * If the resulting time is at or after 9pm, the reminder is moved to a random time on the
     * next day.
     */
    private fun getNextLoginReminderTime(lastReminderTime: Long, delta: Long): Long {
        val currentTime = Calendar.getInstance()
        val nextReminderTime = Calendar.getInstance()
        // For example, a reminder 90 days after the last one that is still ahead and not today
        // keeps its day, and its hour and minute are randomized.
        nextReminderTime.timeInMillis = lastReminderTime + delta

        var adjustedTime: Boolean
        if (!nextReminderTime.before(currentTime)
            && (nextReminderTime.get(Calendar.YEAR) != currentTime.get(Calendar.YEAR)
                || nextReminderTime.get(Calendar.MONTH) != currentTime.get(Calendar.MONTH)
                || nextReminderTime.get(Calendar.DATE) != currentTime.get(Calendar.DATE))
        ) {
            // The reminder is on a later day - keep the day and randomize the time.
            adjustedTime = true
        } else {
            // The reminder is in the past or today - schedule a login reminder 2 hours from now.
            nextReminderTime.timeInMillis = currentTime.timeInMillis + LOGIN_REMINDER_INTERVAL_2_HOURS
            adjustedTime = false
        }

        // For example, at 20:00 now plus 2 hours gives 22:00, which is past 21, so the reminder
        // moves to the next day at a random hour.
        if (nextReminderTime.get(Calendar.HOUR_OF_DAY) >= LOGIN_REMINDER_MAX_HOUR) {
            // The time is after 9pm - reset date to next day.
            nextReminderTime.add(Calendar.DATE, 1)
            adjustedTime = true
        } else if (nextReminderTime.get(Calendar.HOUR_OF_DAY) < LOGIN_REMINDER_MIN_HOUR) {
            // The time is before 9am - keep the date and randomize the time.
            adjustedTime = true
        }

        if (adjustedTime) {
            nextReminderTime.set(Calendar.HOUR_OF_DAY, getRandomHour())
            nextReminderTime.set(Calendar.MINUTE, getRandomMinute())
        }
        return nextReminderTime.timeInMillis
    }

    /**
     * Returns a random hour between [LOGIN_REMINDER_MIN_HOUR] and [LOGIN_REMINDER_MAX_HOUR]
     */
    private fun getRandomHour(): Int {
        // Math.random() is below 1, so the result is 9 to 20 inclusive. For example, 0.5 gives 9 +
        // 6 = 15.
        return (LOGIN_REMINDER_MIN_HOUR + Math.random()
                * (LOGIN_REMINDER_MAX_HOUR - LOGIN_REMINDER_MIN_HOUR)).toInt()
    }

    /**
     * Returns a random minute between 0 and 59
     */
    private fun getRandomMinute(): Int {
        // The result ranges from 0 to 59. For example, 0.999 gives 59.
        return (Math.random() * 60).toInt()
    }

    /**
     * Returns a boolean indicating if a login reminder should be posted
     */
    private fun shouldPostLoginReminder(mobicalUser: MobicalUser): Boolean {
        // Reminders stop once three have been posted or once the user has logged in.
        return (mSettingsModel.numberOfLoginRemindersPosted < NUM_LOGIN_REMINDERS
                && !mobicalUser.hasLoggedIn())
    }

    private fun postMinSkyNotification(context: Context) {
        val title = context.getString(R.string.app_name)
        val message = context.getString(R.string.notification_min_sky_text)
        val telenorIntent = IntentUtils.getTelenorIntent(
            mRemoteConfigRepository.getStringSync(
                "minSkyLink"
            ))
        // The !! throws if no intent can be built from the remote config link.
        postNotification(context, message, title, telenorIntent!!, NOTIFICATION_ID_MIN_SKY)
    }

    private fun postNotification(context: Context, message: String, title: String, intent: Intent, id: Int) {
        // The notification id is also the request code, so the two notification types keep
        // separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing one with
        // the same id.
        val pendingIntent = PendingIntentImmutable.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        postNotification(context, message, title, pendingIntent!!, id)
    }

    private fun postNotification(context: Context, message: String, title: String, pendingIntent: PendingIntent, id: Int) {
        val notificationChannelId = context.getString(Channel.ALERTS_NOTIFICATION_CHANNEL.channelId)
        val pushMessageBuilder = mBasePushMessage.newBuilder()
        pushMessageBuilder.setTitle(title)
        pushMessageBuilder.setMessage(message)
        pushMessageBuilder.setAction(pendingIntent)
        pushMessageBuilder.setNotificationChannel(notificationChannelId)
        pushMessageBuilder.setId(id)

        mNotificationPresenter.showNotification(pushMessageBuilder.build())
    }

    companion object {
        private const val TAG : String = "NotificationsReceiver"

        // Indicates that the MIN Sky notification should be sent
        const val ACTION_NOTIFY_MIN_SKY = "no.telenor.sync.MIN_SKY_NOTIFICATION"
        // Notification ID for the Min Sky notification.
        const val NOTIFICATION_ID_MIN_SKY = 1
        // The number of milliseconds to wait after scheduling until the Sky notification is posted.
        private const val MIN_SKY_NOTIFICATION_DELAY = 300000L // = 5 min

        // Intent to schedule the next login reminder.
        private const val ACTION_SCHEDULE_LOGIN_REMINDER = "no.telenor.sync.SCEHEDULE_LOGIN_REMINDER_NOTIFICATION"
        // Indicates that the login reminder alarm has been triggered and we should show a notification
        const val ACTION_NOTIFY_LOGIN_REMINDER = "no.telenor.sync.LOGIN_REMINDER_NOTIFICATION"
        // Contains the number of times the user has been told to log in
        const val LOGIN_REMINDER_COUNT_EXTRA = "login_reminder_type"
        // Notification ID for the login reminder notification
        const val NOTIFICATION_ID_LOGIN_REMINDER = 0

        // Delay between each login notification
        private const val LOGIN_REMINDER_INTERVAL = 7776000000L // = 90 days
        // The minimum hour (in 24h time) that reminders can be shown.
        private const val LOGIN_REMINDER_MIN_HOUR = 9

        // The maximum hour (in 24h time) that a reminder can be shown.  The hour will be between the
        // minimum, and this value.
        private const val LOGIN_REMINDER_MAX_HOUR = 21

        // The number of login reminders to post
        private const val NUM_LOGIN_REMINDERS = 3

        // The delay between reminders
        private const val LOGIN_REMINDER_INTERVAL_90_DAYS = 90L * 24L * 60L * 60L * 1000L // = 90 days
        // The interval in milliseconds until the first login notification is posted.
        private const val FIRST_LOGIN_REMINDER_DELAY = 2L * 60L * 60L * 1000L // = 2 hours

        private const val LOGIN_REMINDER_INTERVAL_2_HOURS = 2L * 60L * 60L * 1000L // = 2 hours

        private val LOGIN_REMINDER_INTENTS = listOf(
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_MY_PACKAGE_REPLACED,
                ACTION_SCHEDULE_LOGIN_REMINDER,
                ACTION_NOTIFY_LOGIN_REMINDER)

        @JvmStatic
        fun scheduleMinSkyNotification(context: Context) {
            val notificationIntent = Intent(context, NotificationsReceiver::class.java)
            val triggerTime = System.currentTimeMillis() + MIN_SKY_NOTIFICATION_DELAY
            notificationIntent.action = ACTION_NOTIFY_MIN_SKY

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            val alarmIntent = PendingIntentMutable.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)

            val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // RTC_WAKEUP fires at wall-clock time and wakes the device, five minutes from now.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent)
        }
    }
}
