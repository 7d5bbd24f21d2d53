/*
 * Application class that loads multidex at startup and lazily builds one shared analytics tracker.
 * The first successful getTracker call creates the tracker from an XML config, sets its tracking
 * id and app version, and installs a crash reporter that wraps the previous default
 * uncaught-exception handler. Later calls return the same tracker.
 */
package se.melterel.contactync.application;

import android.content.Context;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import app.dagger.MainAppComponent;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;

import no.telenor.sync.R;

import se.melterel.contactsync.analytics.AnalyticsTrackerProvider;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.service.TelvivikSyncApplication;

public class AnalyticsApplication extends TelvivikSyncApplication implements AnalyticsTrackerProvider {

    private Tracker mApplicationTracker;

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Runs before MultiDex.install so the base context is attached when multidex reads the
        // app's files.
        super.attachBaseContext(baseContext);
        // Install MultiDex support for this application
        MultiDex.install(this);
    }

    public MainAppComponent getMainAppComponent() {
        // Assumes the component built by the parent class is a MainAppComponent; any other type
        // throws ClassCastException.
        return (MainAppComponent) mSyncLibraryComponent;
    }

    /**
     * Synchronized so two threads calling at once cannot both see a null tracker and chain two
     * reporters.
     */
    @Override
    public synchronized Tracker getTracker() {

        String aTrackingId = "YOUR_TRACKING_ID";

        Log.warn("AnalyticsApplication", "getTracker with tracking id = " + aTrackingId);

        // An empty id yields null, so callers must handle a missing tracker.
        if (TextUtils.isEmpty(aTrackingId)) {
            // Return null tracker
            return null;
        }

        // The null check keeps the handler installed only once; repeating it would nest reporters.
        if (mApplicationTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mApplicationTracker = analytics.newTracker(R.xml.app_tracker);
            mApplicationTracker.set("&tid", aTrackingId);
            mApplicationTracker.setAppVersion("8.3.8");

            // Report uncaught exceptions to analytics
            ExceptionReporter exceptionReporter = new ExceptionReporter(
                    mApplicationTracker, // Tracker,
                    Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler
                    this);  // Context used to retrieve app version information.
            exceptionReporter.setExceptionParser(new DetailedExceptionParser());
            Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
        }
        return mApplicationTracker;
    }

    private static class DetailedExceptionParser implements ExceptionParser {

        @Override
        public String getDescription(String threadName, Throwable throwable) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The description is a header naming the thread, followed by the full stack trace with
            // causes.
            pw.append("FATAL EXCEPTION: " + threadName + "\n");
            throwable.printStackTrace(pw);
            return sw.toString();
        }
    }
}
