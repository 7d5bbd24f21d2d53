/*
 * Chooses the analytics sender by package name. One package gets the broadcasting wrapper around
 * the plain sender; every other name, null included, gets the plain Google Analytics sender alone.
 */
package se.melterel.contactsync.analytics.sender;

import android.content.Context;

public class AnalyticsSenderFactory {
    private static final String PACKAGENAME_TELENOR_NORGE = "no.telenor.sync";
    private static final String PACKAGENAME_TELENOR_DIGITAL = "com.telenordigital.contacts";
    private static final String PACKAGENAME_KEEP = "com.telvivik.mobile";

    public static AnalyticsSender createSender(Context context, String packageName) {
        if (PACKAGENAME_TELENOR_DIGITAL.equals(packageName)) {
            return new AnalyticsSenderTelenorDigital(context);
        }

        return new AnalyticsSenderImpl();
    }
}
