/*
 * Decorator around another AnalyticsSender. Each call is first forwarded to the wrapped sender,
 * then a matching event is broadcast in-process through LocalBroadcastManager so other components
 * of the app can react. The broadcast carries only the event's category and action, as string
 * extras under fixed keys. Activity start, activity stop and screen tracking build an
 * AnalyticsEvent themselves because they receive none.
 */
package se.melterel.contactsync.analytics.sender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.Tracker;

import se.melterel.contactsync.analytics.events.AnalyticsEvent;
import se.melterel.contactsync.log.Log;

public class AnalyticsSenderTelenorDigital implements AnalyticsSender {
    /**
     * Receivers register for this action with LocalBroadcastManager and read DATA_CATEGORY and
     * DATA_ACTION as the extra keys.
     */
    public static final String SEND_ANALYTICS_EVENT = "se.melterel.contactsync.SEND_ANALYTICS_EVENT";

    public static final String DATA_CATEGORY = "category";
    public static final String DATA_ACTION = "action";
    private static final String TAG = AnalyticsSenderTelenorDigital.class.getSimpleName();

    private AnalyticsSender mWrappedSender;

    private Context mContext;

    /**
     * By default the wrapped target is the plain Google Analytics sender; the two-argument
     * constructor lets any other sender be passed in.
     */
    public AnalyticsSenderTelenorDigital(Context context) {
        mWrappedSender = new AnalyticsSenderImpl();
        mContext = context;
    }

    public AnalyticsSenderTelenorDigital(Context context, AnalyticsSender wrappedSender) {
        mWrappedSender = wrappedSender;
        mContext = context;
    }

    @Override
    public void sendAnalyticsEvent(Tracker tracker, AnalyticsEvent event, boolean isForegroundAction) {
        Log.debug(TAG, "sendAnalyticsEvent");

        // Null is filtered here too, because sendTelenorDigitalEvent reads the event's fields
        // without a check.
        if(event == null){
            Log.debug(TAG, "event is null");
            return;
        }
        mWrappedSender.sendAnalyticsEvent(tracker, event, isForegroundAction);

        sendTelenorDigitalEvent(event);
    }

    @Override
    public void sendActivityStart(Tracker tracker, Activity activity) {
        mWrappedSender.sendActivityStart(tracker, activity);

        // Only the category and action of this built event reach the broadcast; the empty string
        // and 0 are not forwarded.
        AnalyticsEvent event = new AnalyticsEvent("Activity Start", activity.getLocalClassName(), "", 0);
        sendTelenorDigitalEvent(event);
    }

    @Override
    public void sendActivityStop(Tracker tracker, Activity activity) {
        mWrappedSender.sendActivityStop(tracker, activity);

        AnalyticsEvent event = new AnalyticsEvent("Activity Stop", activity.getLocalClassName(), "", 0);
        sendTelenorDigitalEvent(event);
    }

    @Override
    public void sendScreenTrack(Tracker tracker, String screenName) {
        mWrappedSender.sendScreenTrack(tracker, screenName);

        AnalyticsEvent event = new AnalyticsEvent("Activity Start", screenName, "", 0);
        sendTelenorDigitalEvent(event);
    }

    private void sendTelenorDigitalEvent(AnalyticsEvent event){
        Log.debug(TAG, "sendTelenorDigitalEvent");

        Intent intent = new Intent(SEND_ANALYTICS_EVENT);
        intent.putExtra(DATA_CATEGORY, event.getCategory());
        intent.putExtra(DATA_ACTION, event.getAction());

        // Delivery stays inside the app's own process; the context is only used to obtain the
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
