package se.melterel.contactsync.clientapi.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Creates PendingIntents that are mutable (as alarms' broadcasts must be on Android 12 and later
 * when the flags name neither): {@link PendingIntent#FLAG_MUTABLE} is added to the caller's flags.
 */
public final class PendingIntentMutable {

    private PendingIntentMutable() {
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_MUTABLE);
    }
}
