/*
 * A single shared instance, built on the application context, sends generic events, activity
 * starts and stops and screen views to one AnalyticsSender made for the app's package name. Before
 * each send it fetches a tracker through getTracker. When none comes back, the call is logged at
 * debug level and dropped; nothing is queued or retried.
 */
package se.melterel.contactsync.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import se.melterel.contactsync.analytics.events.AnalyticsEvent;
import se.melterel.contactsync.analytics.sender.AnalyticsSender;
import se.melterel.contactsync.analytics.sender.AnalyticsSenderFactory;
import se.melterel.contactsync.log.Log;

/**
 * The older sync library's analytics: events, activity starts and stops and screens go to the
 * sender for this package, with the tracker of the application when it provides one.
 */
public class AnalyticsDispatcher {
    private static final String TAG = AnalyticsDispatcher.class.getSimpleName();
    /**
     * Set once by get. Contexts passed in later calls are ignored.
     */
    private static AnalyticsDispatcher sInstance;

    private final Context mContext;
    private final AnalyticsSender mSender;

    private AnalyticsDispatcher(Context context) {
        mContext = context;
        // The sender is made once per dispatcher, so in practice once per process.
        mSender = AnalyticsSenderFactory.createSender(context, context.getPackageName());
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot build two instances.
     * Storing the application context keeps the singleton from holding an activity. It also lets
     * getTracker find an Application that implements AnalyticsTrackerProvider.
     */
    public static synchronized AnalyticsDispatcher get(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsDispatcher(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Delegates with a value of 0.
     */
    public void trackGenericEvent(String category, String action, String label, boolean isForegroundAction) {
        trackGenericEvent(category, action, label, 0, isForegroundAction);
    }

    public void trackGenericEvent(String category, String action, String label, long value, boolean isForegroundAction) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            mSender.sendAnalyticsEvent(tracker, new AnalyticsEvent(category, action, label, value), isForegroundAction);
        }
    }

    /**
     * The outcome of one post of a client log file, with what happened as the label.
     */
    public void trackPostClientLog(boolean success, String label) {
        // For example, a failed post with label "timeout" becomes category "ClientLog", action
        // "PostFailed", label "timeout", value 0. It is sent as a background action.
        trackGenericEvent("ClientLog", success ? "PostSucceeded" : "PostFailed", label, false);
    }

    public void trackActivityStart(Activity activity) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            mSender.sendActivityStart(tracker, activity);
        }
    }

    public void trackActivityStop(Activity activity) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            mSender.sendActivityStop(tracker, activity);
        }
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            mSender.sendScreenTrack(tracker, screenName);
        }
    }

    /**
     * The tracker is looked up on every call and never cached, so a tracker the application starts
     * providing later is used from then on.
     */
    private Tracker getTracker() {
        Tracker tracker = mContext instanceof AnalyticsTrackerProvider
                ? ((AnalyticsTrackerProvider) mContext).getTracker() : null;
        if (tracker == null) {
            Log.debug(TAG, "no tracker, nothing sent");
        }
        return tracker;
    }
}
