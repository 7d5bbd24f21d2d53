// Stand-in for Google Analytics v3's EasyTracker (not served): the app's one tracker; an activity start sends a screen view named after the activity, a stop ends it.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
        set("&cd", null);
    }
}
