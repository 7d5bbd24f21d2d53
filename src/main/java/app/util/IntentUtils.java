package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.remoteconfig.RemoteConfigKeys;

/**
 * Intents that open pages outside the app. Each method returns null when there is nothing to
 * open, so callers start the intent only when it is non-null.
 */
public final class IntentUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(IntentUtils.class);

    private static final String MARKET_DETAILS_URL = "market://details?id=";
    private static final String PLAY_STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";

    private IntentUtils() {
    }

    /**
     * Opens this app's page in the store app. When no store app handles it, the same page opens
     * on the web.
     */
    public static Intent getMyPackageIntent(Context context) {
        String packageName = context.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_URL + packageName));
        if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
            return marketIntent;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_DETAILS_URL + packageName));
    }

    /**
     * Opens the web link {@code link}, or returns null when the link is null or blank. The intent
     * starts a new task, so it can also be started from outside an activity (a notification).
     */
    public static Intent getTelenorIntent(String link) {
        if (link == null || link.trim().isEmpty()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the cloud storage app's link of the remote config ("minSkyLink").
     */
    public static Intent getCaptureNotificationIntent() {
        return getTelenorIntent(getRemoteConfigString(null, RemoteConfigKeys.MIN_SKY_LINK));
    }

    /**
     * Opens the self-service link of the remote config ("mittTelenorLink").
     */
    public static Intent getMittTelenorIntent(Context context) {
        return getTelenorIntent(getRemoteConfigString(context, RemoteConfigKeys.MITT_TELENOR_LINK));
    }

    /**
     * Reads the active remote config (its defaults until a fetched config is active). Returns
     * null when Firebase is not set up; with a context it is set up first when needed.
     */
    private static String getRemoteConfigString(Context context, String key) {
        try {
            if (context != null && FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
            }
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (IllegalStateException e) {
            LOGGER.warn("Remote config not available for {}: {}", key, e.getMessage());
            return null;
        }
    }
}
