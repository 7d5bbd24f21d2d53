/*
 * Reacts to phone-call broadcasts by logging analytics events and passing each call step to
 * LookupOverlayService as a foreground-service start. onReceive first takes its three dependencies
 * from the Hilt entry point, then stops when the caller-id service is not activated or the app is
 * not exempt from battery optimization. A phone-state change is forwarded only when it differs
 * from the last state seen, which the companion object keeps for every instance in the process.
 */
package app.callerid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import app.dagger.TNAppEntryPoint
import app.repository.CallerIdSubscriptionRepository

import dagger.hilt.android.EntryPointAccessors

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository

class CallBroadcastReceiver : BroadcastReceiver() {

    lateinit var mCallerIdSubscriptionRepository: CallerIdSubscriptionRepository
    lateinit var mEventTracker: EventTracker
    lateinit var mBatteryOptimizationRepository: BatteryOptimizationRepository

    override fun onReceive(context: Context, intent: Intent) {
        val appContext = context.applicationContext
        val entryPoint =
            EntryPointAccessors.fromApplication(appContext, TNAppEntryPoint::class.java)

        mCallerIdSubscriptionRepository = entryPoint.callerIdSubscriptionRepository()
        mBatteryOptimizationRepository = entryPoint.batteryOptimizationRepository()
        mEventTracker = entryPoint.eventTracker()

        // Broadcasts missing extras or an action are ignored entirely, with no event and no flush.
        if ((intent.extras != null) && (intent.action != null)) {
            // Logged before the two gates below, so it also counts broadcasts that are then
            // blocked.
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_BROADCAST_CALL).build())

            // Both gates return before mLastState is touched, so state changes seen while blocked
            // are not remembered.
            if (!mCallerIdSubscriptionRepository.isServiceActivated()) {
                mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_BLOCKED_SETTINGS).build())
                return
            }

            if (!mBatteryOptimizationRepository.isIgnoringBatteryOptimizations()) {
                mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_BLOCKED_BATTERY_OPT).build())
                return
            }

            if (intent.action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                val state = intent.extras!!.getString(TelephonyManager.EXTRA_STATE)
                // Repeated deliveries of one state are dropped; two RINGING broadcasts in a row
                // start the lookup once.
                if (state == null || state == mLastState) {
                    return
                }
                mLastState = state

                if (state == TelephonyManager.EXTRA_STATE_IDLE) {
                    sendMessageToService(context, "message_call_ended")
                    mEventTracker.trackEvent(Events.of(EventType.CALLERID_BROADCAST_CALL_ENDED).build())
                } else if (state == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                    sendMessageToService(context, "message_call_answered")
                    mEventTracker.trackEvent(Events.of(EventType.CALLERID_BROADCAST_CALL_ANSWERED).build())
                } else if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                    val number = intent.extras!!.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
                    if (number != null) {
                        mEventTracker.trackEvent(Events.of(EventType.CALLERID_BROADCAST_CALL_INCOMING).build())
                        startOverlayService(context, number, LookupType.INCOMING.value)
                    } else {
                        // Clearing the last state lets a later RINGING broadcast that does carry
                        // the number pass the repeat check.
                        mLastState = ""
                    }
                }
            } else if (intent.action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // Reset so the OFFHOOK that follows an outgoing call is never dropped as a repeat.
                mLastState = ""
                val number: String? = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
                if (number != null) {
                    mEventTracker.trackEvent(Events.of(EventType.CALLERID_BROADCAST_CALL_OUTGOING).build())
                    startOverlayService(context, number, LookupType.OUTGOING.value)
                }
            }
            mEventTracker.flush()
        }
    }

    private fun sendMessageToService(context: Context, message: String) {
        val intent = Intent(context, LookupOverlayService::class.java)
        intent.putExtra("extra_message", message)
        context.startForegroundService(intent)
    }

    /**
     * Both directions put the number under extra_incoming_number, told apart by the LookupType
     * value in extra_call_type.
     */
    private fun startOverlayService(context: Context, number: String, type: String) {
        val intent = Intent(context, LookupOverlayService::class.java)
        intent.putExtra("extra_call_type", type)
        intent.putExtra("extra_incoming_number", number)
        context.startForegroundService(intent)
    }

    companion object {
        /**
         * Null until the first state is handled; an empty string matches no real state.
         */
        private var mLastState: String? = null
    }
}
