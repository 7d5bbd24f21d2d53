/*
 * Turns a PushMessage into a system notification. A null message is ignored, an empty title falls
 * back to the app name, and a missing action falls back to opening StartupActivity. The tap action
 * is wrapped in a one-shot, immutable PendingIntent. The notification plays the default sound,
 * dismisses itself when tapped and is posted on a fixed channel.
 */
package app.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import app.controller.StartupActivity;

import no.telenor.sync.R;

import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.firebase.NotificationPresenter;

public class FirebaseNotificationPresenterImpl implements NotificationPresenter {
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public FirebaseNotificationPresenterImpl(Context context, NotificationManager notificationManager) {
        this.mContext = context;
        this.mNotificationManager = notificationManager;
    }

    @Override
    public void showNotification(PushMessage pushMessage) {
        if (pushMessage == null) {
            return;
        }

        //Use the app name as title if the title is empty.
        String title = pushMessage.getTitle();
        // isEmpty covers both null and "", so either case gets the app name as title.
        if (TextUtils.isEmpty(title)) {
            title = mContext.getResources().getString(R.string.app_name);
        }

        Intent action = pushMessage.getAction();
        if (action == null) {
            action = new Intent(mContext, StartupActivity.class);
            // CLEAR_TOP reuses a running StartupActivity and finishes the activities above it
            // instead of stacking a new copy.
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // FLAG_ONE_SHOT lets the tap fire only once; FLAG_IMMUTABLE stops the receiver of the
        // PendingIntent from changing the wrapped Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, action, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8 and later a channel with this id must already exist, or the system drops
        // the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, "firebase_notification_channel")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(pushMessage.getMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The notification id is always 0, so each call replaces the previous notification instead
        // of adding another.
        mNotificationManager.notify(0, notificationBuilder.build());
    }
}
