// Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics-impl, not served): the members the app calls. A tracker takes its tracking id from its XML configuration (string ga_trackingId); activity starts and stops are logged.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    /**
     * Only the string named ga_trackingId is read from the configuration. The library also applies
     * the file's other settings, such as auto activity tracking, which this stub ignores.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = mContext.getResources().getXml(configResId)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(GoogleAnalytics.class).warn("tracker configuration not read", e);
        }
        return new Tracker(trackingId);
    }

    /**
     * This stub only logs the start, unlike the library, whose trackers with auto activity
     * tracking enabled send a screen view for it.
     */
    public void reportActivityStart(Activity activity) {
        LoggerFactory.getLogger(GoogleAnalytics.class).info("activity start {}", activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        LoggerFactory.getLogger(GoogleAnalytics.class).info("activity stop {}", activity.getClass().getName());
    }
}
