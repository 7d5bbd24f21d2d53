package app.callerid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony

import app.TelenorNorgeApplication
import app.repository.CallerIdSubscriptionRepository

import javax.inject.Inject

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository
import se.melterel.contactsync.notification.AppNotificationManager

/**
 * Looks up the sender of a received SMS: the overlay service gets the number with the SMS type
 * (it looks the number up and shows no call card for it). Filled by the app component's
 * inject(SmsBroadcastReceiver).
 */
class SmsBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var mCallerIdSubscriptionRepository: CallerIdSubscriptionRepository

    @Inject
    lateinit var mEventTracker: EventTracker

    @Inject
    lateinit var mBatteryOptimizationRepository: BatteryOptimizationRepository

    @Inject
    lateinit var mAppNotificationManager: AppNotificationManager

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
            return
        }
        (context.applicationContext as TelenorNorgeApplication).appComponent.inject(this)

        mEventTracker.trackEvent(Events.of(EventType.CALLERID_BROADCAST_SMS).build())

        if (!mCallerIdSubscriptionRepository.isServiceActivated()) {
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_BLOCKED_SETTINGS).build())
            return
        }

        if (!mBatteryOptimizationRepository.isIgnoringBatteryOptimizations()) {
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_BLOCKED_BATTERY_OPT).build())
            return
        }

        // The parts of one long message all carry the same sender.
        val sender = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            ?.firstOrNull { it != null }
            ?.originatingAddress
        if (!sender.isNullOrEmpty()) {
            val serviceIntent = Intent(context, LookupOverlayService::class.java)
            serviceIntent.putExtra(LookupOverlayService.EXTRA_CALL_TYPE, LookupType.SMS.value)
            serviceIntent.putExtra(LookupOverlayService.EXTRA_INCOMING_NUMBER, sender)
            context.startForegroundService(serviceIntent)
        }
        mEventTracker.flush()
    }
}
