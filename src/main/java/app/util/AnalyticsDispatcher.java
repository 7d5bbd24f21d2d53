package app.util;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import sync.settings.SyncResult;

/**
 * Single entry point for Google Analytics hits through EasyTracker. Every method checks ENABLED
 * first, so with ENABLED false each call does nothing and no hit reaches the tracker.
 */
public class AnalyticsDispatcher {

    private static final String TAG = AnalyticsDispatcher.class.getSimpleName();
    /**
     * Compile-time switch read by every tracking method; setting it to false turns off all
     * dispatch without touching callers.
     */
    private static final boolean ENABLED = true;
    // Screen title names
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_TUTORIAL = "Tutorial Screen";
    public static final String SCREEN_SYNC = "Sync Progress";
    public static final String SCREEN_TIP_A_FRIEND = "Tip A Friend";
    public static final String SCREEN_ABOUT = "About";

    /**
     * Created lazily by get(); access is guarded by the class lock because get() is static
     * synchronized.
     */
    private static AnalyticsDispatcher sInstance;
    private Context mContext;

    /**
     * Returns the shared instance. Only the context from the first call is stored; contexts passed
     * in later calls are ignored.
     */
    public static synchronized AnalyticsDispatcher get(Context context) {
        if (sInstance == null)
            sInstance = new AnalyticsDispatcher(context);
        return sInstance;
    }

    /**
     * Private constructor as we only want one instance
     *
     * @param context the context
     */
    private AnalyticsDispatcher(Context context) {
        mContext = context;
    }

    /**
     * Dispatches an activities start to Google Analytics Should be called in onStart for all
     * Activities that is to be tracked by Google Analytics
     *
     * @param activity the activity that is to be tracked
     */
    public void trackActivityStart(Activity activity) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // Pair each call with trackActivityStop from the same activity's onStop.
            easyTracker.activityStart(activity);
        }
    }

    /**
     * Dispatches an activity stop to Google Analytics Should be called in onStop for all Activities
     * that is to be tracked by Google Analytics
     *
     * @param activity the activity that is to be tracked
     */
    public void trackActivityStop(Activity activity) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.activityStop(activity);
        }
    }

    /**
     * Dispatches a Login button press event
     */
    public void trackLoginButtonClicked() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // Event arguments are category, action, label and value. A null value sends the event
            // without a numeric value, and the empty label is sent as given.
            easyTracker.send(MapBuilder.createEvent("Login",
                    "Login button clicked", "",
                    null).build());
        }
    }

    /**
     * Dispatches the Cancel button from the get password dialog
     */
    public void trackCancelGetPassword() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Password",
                    "Cancel get password button clicked", "",
                    null).build());
        }
    }

    /**
     * Dispatches the Confirm button from the get password dialog
     */
    public void trackConfirmGetPassword() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Password",
                    "Confirm get password button clicked", "",
                    null).build());
        }
    }

    /**
     * Dispatches an Application Start event
     */
    public void trackApplicationStart() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Application Start",
                    "Application Start", "",
                    null).build());
        }
    }

    /**
     * Dispatches a log in automatically success event
     */
    public void trackAutoLoginSuccess() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Login",
                    "Automatic login successful", "",
                    null).build());
        }
    }

    /**
     * Dispatches a manual login event
     *
     * @param success true if the login was successful, else false
     */
    public void trackLoginWithResult(boolean success) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // The outcome goes into the action text under the shared "Login" category, e.g.
            // "Manual login failed".
            String result = success ? "successful" : "failed";
            easyTracker.send(MapBuilder.createEvent("Login",
                    "Manual login " + result, "",
                    null).build());
        }
    }

    /**
     * Dispatch automatic login (via sms code)
     *
     * @param success true if the login was successfully
     */
    public void trackSmsAutoLoginWithResult(boolean success) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            String result = success ? "successful" : "failed";
            // Here the category names the flow, and the action carries only "successful" or
            // "failed".
            easyTracker.send(MapBuilder.createEvent("Auto login SMS code",
                    result, "",
                    null).build());
        }
    }

    /**
     * Dispatches a create user event
     *
     * @param success true if the creation was successful, else false
     */
    public void trackCreateUserWithResult(boolean success) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // Reported under the "Login" category next to the login events, not under a category
            // of its own.
            String result = success ? "Create user success" : "Create user failed";
            easyTracker.send(MapBuilder.createEvent("Login",
                    result, "",
                    null).build());
        }
    }

    /**
     * Dispatches a Sync button press event
     */
    public void trackSyncButtonClicked() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Sync",
                    "Sync button clicked", "",
                    null).build());
        }
    }

    /**
     * Dispatches a manual sync event
     *
     * @param resultCode the resultCode from the sync, 0 = success, 1 = failed, else cancelled
     */
    public void trackManualSyncWithResult(int resultCode) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            String result;
            // Only 0 and 1 are told apart; any other code, such as -1 or 2, is reported as "Sync
            // cancelled".
            if (resultCode == SyncResult.SUCCESSFUL) {
                result = "Sync successful";
            } else if (resultCode == SyncResult.FAILED) {
                result = "Sync failed";
            } else {
                result = "Sync cancelled";
            }

            // The "manual" label separates these results from other events in the "Sync" category.
            easyTracker.send(MapBuilder.createEvent("Sync",
                    result, "manual",
                    null).build());
        }
    }

    /**
     * Dispatches an Sync info button click event
     */
    public void trackSyncInfo() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // Recorded as a "Help" event, not under "Sync".
            easyTracker.send(MapBuilder.createEvent("Help",
                    "Help button clicked", "",
                    null).build());
        }
    }

    /**
     * Dispatches a view settings event
     */
    public void trackViewSettings() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // Action and label are empty, so only the category identifies this event.
            easyTracker.send(MapBuilder.createEvent("View settings",
                    "", "",
                    null).build());
        }
    }

    /**
     * Dispatches a setting event
     *
     * @param newState the new state of the setting, true = enabled, false = disabled
     */
    public void trackSettingAutoSync(boolean newState) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            String result = newState ? "Auto on" : "Auto off";
            easyTracker.send(MapBuilder.createEvent("Setting - Automatic sync", result,
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches a setting event
     *
     * @param newState the new state of the setting, true = enabled, false = disabled
     */
    public void trackSettingReportErrors(boolean newState) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            String result = newState ? "Report on" : "Report off";
            easyTracker.send(MapBuilder.createEvent("Setting - Report errors", result,
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches a setting event
     *
     * @param newState the new state of the setting, true = enabled, false = disabled
     */
    public void trackSettingSyncWifiOnly(boolean newState) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            String result = newState ? "wifi only on" : "wifi only off";
            easyTracker.send(MapBuilder.createEvent("Setting - Sync WiFi Only", result,
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches a setting event
     */
    public void trackSettingLearnMore() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // Recorded under the "Send log" category, not under one of the "Setting" categories.
            easyTracker.send(MapBuilder.createEvent("Send log",
                    "Send log explanation",
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches an event when the user has navigated to rate app screen in Google Play
     *
     * @param accepted true if accepted, i.e. not clicked "No, thanks"
     */
    public void trackRateApp(boolean accepted) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);

            // The label is "Yes" unless accepted is false.
            String answer = "Yes";
            if (!accepted)
                answer = "No";

            easyTracker.send(MapBuilder.createEvent("Google Play",
                    "Rate Mine Kontakter?",
                    answer,
                    null).build());
        }
    }

    /**
     * Dispatches an event when the user has answered whether to download Min Sky from Google Play
     *
     * @param accepted true if accepted, i.e. not clicked "No, thanks"
     */
    public void trackDownloadMinSky(boolean accepted) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);

            String answer = "Yes";
            if (!accepted)
                answer = "No";

            easyTracker.send(MapBuilder.createEvent("Google Play",
                    "Download Min Sky?",
                    answer,
                    null).build());
        }
    }

    /**
     * Dispatches a tip a friend button click event
     */
    public void trackTipAFriend() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Tip",
                    "Tip button clicked",
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches a copy link button event
     */
    public void trackTipAFriendCopyLink() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Tip a friend",
                    "Tip a friend copy link",
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches a get password button event
     */
    public void trackMissingPasswordLinkPress() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Password",
                    "Get password button clicked",
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches an event when the user has accepted terms of service
     */
    public void trackTermsAccepted() {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("Terms",
                    "Terms of service accepted",
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches an event when the user clicks on a link in the ToS screen
     *
     * @param linkName the text of the link that is being clicked
     */
    public void trackTermsViewed(String linkName) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // E.g. "Privacy" gives "Link Privacy clicked"; string concatenation turns a null
            // linkName into "Link null clicked".
            String action = "Link " + linkName + " clicked";
            easyTracker.send(MapBuilder.createEvent("Terms",
                    action,
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches an event when the application has been started from a login reminder notification
     *
     * @param notificationNbr the number of the notification
     */
    public void trackAppStartedFromNotification(int notificationNbr) {
        if (ENABLED) {
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            // E.g. notificationNbr 2 sends the action "Login reminder notification 2".
            String action = "Login reminder notification " + notificationNbr;
            easyTracker.send(MapBuilder.createEvent("Application Start",
                    action,
                    "",
                    null).build());
        }
    }

    /**
     * Dispatches an event when the screen view for step on tutorial has changed
     *
     * @param page the page number
     */
    public void trackTutorialPageView(int page) {
        // E.g. page 3 is reported as the screen "Tutorial Screen 3". ENABLED is checked inside
        // trackScreenStart.
        trackScreenStart(SCREEN_TUTORIAL + " " + page);
    }

    /**
     * Dispatches a screen view event
     *
     * @param screenTitle the title of the screen that has been opened
     */
    public void trackScreenStart(String screenTitle) {
        if (ENABLED) {
            Tracker tracker = EasyTracker.getInstance(mContext);
            // "&cd" is the screen name field
            tracker.set("&cd", screenTitle);
            // The screen view hit takes its name from the tracker field set just above, so the set
            // must come first.
            tracker.send(MapBuilder.createAppView().build());
        }
    }
}
