package zaldero.rpc.calendar2;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * The phone's calendar provider (authority {@code com.android.calendar}), as the older sync
 * settings count its events.
 */
public final class Calendar2 {
    private Calendar2() {
    }

    public static final class Events {
        public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;

        private Events() {
        }
    }
}
