/*
 * Turns each PushMessage into a system notification whose channel and id come from the message.
 * The tap action is either the message's ready pending intent or an activity pending intent built
 * from its plain intent; with neither, the notification has no content intent. Because the message
 * id is used as the notification id, cancel takes the same id that was posted.
 */
package se.melterel.contactsync.domain;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import se.melterel.contactsync.clientapi.helpers.PendingIntentImmutable;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.notification.NotificationPresenter;

/**
 * Posts the older PushMessages on their channel under their id: a tap sends the message's pending
 * intent, or starts its intent.
 */
public class NotificationPresenterImpl implements NotificationPresenter {

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final ConstantsProvider mConstantsProvider;

    public NotificationPresenterImpl(Context context, NotificationManager notificationManager,
                                     ConstantsProvider constantsProvider) {
        mContext = context;
        mNotificationManager = notificationManager;
        mConstantsProvider = constantsProvider;
    }

    @Override
    public void showNotification(PushMessage pushMessage) {
        // A ready pending intent wins; the plain intent is wrapped only when no pending intent was
        // given.
        PendingIntent contentIntent = pushMessage.getPendingIntent();
        if (contentIntent == null && pushMessage.getAction() != null) {
            // The message id also serves as the request code, and FLAG_UPDATE_CURRENT updates the
            // extras of a matching earlier pending intent with that code instead of creating a
            // second one.
            contentIntent = PendingIntentImmutable.getActivity(mContext, pushMessage.getId(),
                    pushMessage.getAction(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The channel is read from the message. Messages built with the three-argument constructor
        // carry no channel unless a builder has set one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, pushMessage.getNotificationChannel())
                .setSmallIcon(mConstantsProvider.getNotificationIconId())
                .setContentTitle(pushMessage.getTitle())
                .setContentText(pushMessage.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMessage.getMessage()))
                .setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        // Posting again with the same id replaces the notification already shown. For example, two
        // messages both left at id 0 replace each other, while ids 1 and 2 show side by side.
        mNotificationManager.notify(pushMessage.getId(), builder.build());
    }

    @Override
    public void cancel(int notificationId) {
        mNotificationManager.cancel(notificationId);
    }

    @Override
    public void cancelAll() {
        mNotificationManager.cancelAll();
    }
}
