// Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics, in play-services-analytics-impl, which no registry serves): the members the app calls. It keeps the tracker's fields and logs each hit with them; there is no collection server to send to.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            mFields.put("&tid", trackingId);
        }
    }

    public void set(String key, String value) {
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
    }

    public String get(String key) {
        return mFields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppVersion(String version) {
        set("&av", version);
    }

    /** A hit carries the tracker's fields, overridden by the hit's own. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        LoggerFactory.getLogger(Tracker.class).info("hit {}", hit);
    }
}
