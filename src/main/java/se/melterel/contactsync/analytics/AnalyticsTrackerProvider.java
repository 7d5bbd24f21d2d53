package se.melterel.contactsync.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * An application that hands out the analytics tracker.
 */
public interface AnalyticsTrackerProvider {
    Tracker getTracker();
}
