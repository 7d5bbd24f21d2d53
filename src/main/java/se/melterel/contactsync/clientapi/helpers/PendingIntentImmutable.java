package se.melterel.contactsync.clientapi.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Creates PendingIntents that are always immutable: {@link PendingIntent#FLAG_IMMUTABLE} is added
 * to the flags the caller passes, so the receiving app cannot fill in the intent.
 */
public final class PendingIntentImmutable {

    private PendingIntentImmutable() {
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
