/*
 * Shows the progress of one account's sync as a notification. Each event asks the application's
 * SyncResources for a notification and an id, both keyed by the URI and three state flags. It then
 * posts that notification under the id, or cancels the id when the resources give none.
 */
package sync.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

/**
 * Shows the sync of an account URI as the notification that the application's
 * {@link SyncResources} give for it (none when they give null).
 */
public class BasicNotifiedISyncCallback {
    private final Context mContext;
    private final Uri mUri;

    public BasicNotifiedISyncCallback(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    public void onSynchronizationStarted() {
        show(true, false, false);
    }

    public void onSynchronizationExited(boolean successful) {
        show(false, true, successful);
    }

    /**
     * The id is looked up even when there is no notification, so a null from getNotification
     * clears whatever is posted under the id given for that state.
     */
    private void show(boolean running, boolean finished, boolean successful) {
        final SyncResources resources = SyncApplication.getSyncResources(mContext);
        final Notification notification = resources.getNotification(mUri, running, finished, successful);
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final int id = resources.getNotificationId(mUri, running, finished, successful);
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }
}
