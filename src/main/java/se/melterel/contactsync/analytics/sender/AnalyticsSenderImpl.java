/*
 * Sends analytics straight to Google Analytics. Events and screen views are built with HitBuilders
 * and sent on the caller's Tracker, while activity start and stop go to the GoogleAnalytics
 * instance for that activity. The screen name is tracker state that persists between calls. Screen
 * tracking clears it after its hit, and background events clear it before theirs, so no hit picks
 * up a stale screen.
 */
package se.melterel.contactsync.analytics.sender;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import se.melterel.contactsync.analytics.events.AnalyticsEvent;
import se.melterel.contactsync.log.Log;

public class AnalyticsSenderImpl implements AnalyticsSender {
    private static final String TAG = AnalyticsSenderImpl.class.getSimpleName();

    @Override
    public void sendAnalyticsEvent(Tracker tracker, AnalyticsEvent event, boolean isForegroundAction) {
        Log.debug(TAG, "sendAnalyticsEvent");

        // A null event is dropped before the tracker is touched.
        if (event == null) {
            Log.debug(TAG, "null event is not dispatched");
            return;
        }

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder
                .setCategory(event.getCategory())
                .setAction(event.getAction());

        // Background events also force a new session on this hit.
        if (!isForegroundAction) {
            // Clear screen name to avoid this event appending to previous screen view event
            tracker.setScreenName(null);

            // Start new session
            builder.setNewSession();
        }

        // The label is optional, and the value is only set when it is non-zero. For example, value
        // 3 is attached, while value 0 leaves the hit with no value at all, so zero can never be
        // sent.
        if (event.getLabel() != null) {
            builder.setLabel(event.getLabel());
        }
        if (event.getValue() != 0) {
            builder.setValue(event.getValue());
        }

        // Send the event to Google Play Services
        tracker.send(builder.build());

        // &tid is the tracker's tracking id parameter, read here only for the log line.
        Log.debug(TAG, "analytics event " + event.toString() + " sent with tracking id " + tracker.get("&tid"));
    }

    @Override
    public void sendActivityStart(Tracker tracker, Activity activity) {
        // Lifecycle reporting goes through the GoogleAnalytics instance; the tracker is used only
        // for logging.
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
        Log.debug(TAG, "trackactivitystart for activity " + activity.getClass().getSimpleName() + " and tracking id " + tracker.get("&tid"));
    }

    @Override
    public void sendActivityStop(Tracker tracker, Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
        Log.debug(TAG, "trackactivitystop for activity " + activity.getClass().getSimpleName()
                + " and tracking id " + tracker.get("&tid"));
    }

    @Override
    public void sendScreenTrack(Tracker tracker, String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Clear screen name to avoid this screen-view event appending to following event
        tracker.setScreenName(null);

        Log.debug(TAG, "trackScreen = " + screenName + " and tracking id " + tracker.get("&tid"));
    }
}
