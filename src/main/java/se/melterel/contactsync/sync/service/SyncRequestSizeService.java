package se.melterel.contactsync.sync.service;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes of the SyncML messages the client sends. The whole message is built in memory before it
 * is posted, so the client's maximum message size depends on the device's memory.
 */
public class SyncRequestSizeService {

    /**
     * 1 MiB on ordinary devices.
     */
    static final int MAX_MESSAGE_SIZE = 1024 * 1024;

    /**
     * 256 KiB on devices that report themselves as low-RAM.
     */
    static final int LOW_RAM_MAX_MESSAGE_SIZE = 256 * 1024;

    /**
     * Room kept free in every message for what is written after the last item: the closing Sync
     * and SyncBody elements and the Final flag.
     */
    static final int MESSAGE_CLOSING_RESERVE = 1024;

    private final Context mContext;

    public SyncRequestSizeService(Context context) {
        mContext = context;
    }

    /**
     * The largest message this client sends or accepts, announced to the server in the SyncHdr.
     * The server may lower it.
     */
    public int getClientMaxMessageSize() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.isLowRamDevice()) {
            return LOW_RAM_MAX_MESSAGE_SIZE;
        }
        return MAX_MESSAGE_SIZE;
    }

    /**
     * Bytes left for the next item in a message of at most maxMessageSize bytes that already
     * holds currentDocumentSize bytes. Never negative. For example, 1048576 and 40000 give
     * 1007552.
     */
    public static int getNumberOfBytesAvailable(int maxMessageSize, int currentDocumentSize) {
        return Math.max(0, maxMessageSize - currentDocumentSize - MESSAGE_CLOSING_RESERVE);
    }
}
