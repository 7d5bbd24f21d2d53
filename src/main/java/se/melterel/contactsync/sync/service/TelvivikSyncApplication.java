package se.melterel.contactsync.sync.service;

import android.app.Application;

/**
 * The older sync library's Application base, as far as its subclass AnalyticsApplication uses it:
 * the library's dependency component, set by the application that builds one.
 */
public class TelvivikSyncApplication extends Application {
    protected Object mSyncLibraryComponent;
}
