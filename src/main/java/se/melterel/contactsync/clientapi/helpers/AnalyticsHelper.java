/*
 * Static shortcuts that look up the AnalyticsDispatcher for a context and forward to it. User
 * events pass true as the final argument and background events pass false. Only the user variant
 * can carry a numeric value.
 */
package se.melterel.contactsync.clientapi.helpers;

import android.app.Activity;
import android.content.Context;

import se.melterel.contactsync.analytics.AnalyticsDispatcher;

public class AnalyticsHelper {
    public static void trackUserEvent(Context context, String category, String action, String label){
        AnalyticsDispatcher.get(context).trackGenericEvent(category, action, label, true);
    }

    public static void trackUserEvent(Context context, String category, String action, String label, long value){
        AnalyticsDispatcher.get(context).trackGenericEvent(category, action, label, value, true);
    }

    public static void trackBackgroundEvent(Context context, String category, String action, String label){
        AnalyticsDispatcher.get(context).trackGenericEvent(category, action, label, false);
    }

    /**
     * The activity serves both as the Context for the lookup and as the subject being reported.
     */
    public static void trackActivityStart(Activity activity){
        AnalyticsDispatcher.get(activity).trackActivityStart(activity);
    }

    public static void trackActivityStop(Activity activity){
        AnalyticsDispatcher.get(activity).trackActivityStop(activity);
    }

    public static void trackScreen(Context context, String screenName){
        AnalyticsDispatcher.get(context).trackScreen(screenName);
    }
}
