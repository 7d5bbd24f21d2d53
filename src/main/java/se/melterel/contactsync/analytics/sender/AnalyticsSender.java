/*
 * Contract for dispatching analytics (generic events, activity start and stop, and screen views),
 * each sent through a Google Analytics Tracker that the caller supplies.
 */
package se.melterel.contactsync.analytics.sender;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;

import se.melterel.contactsync.analytics.events.AnalyticsEvent;

public interface AnalyticsSender {
    void sendAnalyticsEvent(Tracker tracker, AnalyticsEvent event, boolean isForegroundAction);
    void sendActivityStart(Tracker tracker, Activity activity);
    void sendActivityStop(Tracker tracker, Activity activity);
    void sendScreenTrack(Tracker tracker, String screenName);
}
