package se.melterel.contactsync.sync.service;

import android.content.Context;

/**
 * Gives the texts shown for sync results. It holds the application context, so the library's
 * string resources resolve in the current locale.
 */
public class SyncResultTextService {

    private final Context mContext;

    public SyncResultTextService(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
