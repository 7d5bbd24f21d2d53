/*
 * Builds Android notifications from an AppNotification plus its payload and posts them, either as
 * ordinary notifications or as a service's foreground notification. Both paths share
 * toNotification, which resolves the channel from the AppNotification's string resource and wires
 * delete and content intents from PendingIntentFactory. Ordinary posts are skipped entirely when
 * the app's notifications are disabled, and each post is reported to the EventTracker; foreground
 * starts are neither gated nor tracked.
 */
package se.melterel.contactsync.domain

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.notification.AppNotification
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationManager.ForegroundServiceType
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.PendingIntentFactory

class AppNotificationManagerImpl(
    private val mContext: Context,
    private val mNotificationManager: NotificationManager,
    private val mConstantsProvider: ConstantsProvider,
    private val mPendingIntentFactory: PendingIntentFactory,
    private val mEventTracker: EventTracker,
) : AppNotificationManager {
    override fun showNotification(
        appNotification: AppNotification,
        appNotificationPayload: AppNotificationPayload,
    ) {
        // Returns before building or tracking anything, so a NOTIFICATION_SHOWN event is only
        // logged while notifications are enabled for the app.
        if (!mNotificationManager.areNotificationsEnabled()) return
        val notification = toNotification(appNotification, appNotificationPayload)
        // An empty tag posts by id alone; otherwise the tag and id together identify the
        // notification, so equal ids under different tags coexist.
        if (appNotificationPayload.tag.isEmpty()) {
            mNotificationManager.notify(appNotificationPayload.id, notification)
        } else {
            mNotificationManager.notify(appNotificationPayload.tag, appNotificationPayload.id, notification)
        }

        // The AppNotification's description becomes the event's type field.
        mEventTracker.trackEvent(
            Events
                .of(EventType.NOTIFICATION_SHOWN)
                .data(bundleOf("type" to appNotification.description))
                .build(),
        )
    }

    private fun toNotification(
        appNotification: AppNotification,
        appNotificationPayload: AppNotificationPayload,
    ): Notification {
        // The channel id is the resolved string resource, so on Android 8 and later a channel with
        // that id must already exist for the notification to appear; auto-cancel dismisses it on
        // tap, while the delete intent fires when it is swiped away.
        val builder =
            NotificationCompat
                .Builder(mContext, mContext.getString(appNotification.channel))
                .setSmallIcon(mConstantsProvider.notificationIconId)
                .setContentTitle(appNotificationPayload.title)
                .setContentText(appNotificationPayload.message)
                .setAutoCancel(true)
                .setSound(appNotificationPayload.sound)
                .setDeleteIntent(
                    mPendingIntentFactory.createDeleteIntent(
                        mContext,
                        appNotificationPayload.id,
                        appNotification.description,
                    ),
                ).setContentIntent(
                    mPendingIntentFactory.createContentIntent(
                        mContext,
                        appNotificationPayload.route,
                        appNotification.description,
                    ),
                )
        // Messages over 54 characters get BigTextStyle so they can expand instead of being cut
        // off; a 60-character message expands, a 54-character one does not.
        if (appNotificationPayload.message.length > 54) {
            builder.setStyle(NotificationCompat.BigTextStyle())
        }
        return builder.build()
    }

    /**
     * Maps the domain type to the ServiceInfo flag needed by the three-argument startForeground;
     * only SHORT_SERVICE and DATA_SYNC map, any other value throws IllegalArgumentException and
     * null fails requireNotNull.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private fun toServiceInfo(foregroundServiceType: ForegroundServiceType?): Int {
        requireNotNull(foregroundServiceType) { "foregroundservicetype null" }
        return when (foregroundServiceType) {
            ForegroundServiceType.SHORT_SERVICE -> ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
            ForegroundServiceType.DATA_SYNC -> ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            else -> throw IllegalArgumentException("invalid foregroundservice type")
        }
    }

    /**
     * The payload's id only feeds the delete intent here; the notification is shown under
     * foregroundNotificationId.
     */
    override fun startForeground(
        service: Service,
        foregroundNotificationId: Int,
        foregroundNotification: AppNotification,
        appNotificationPayload: AppNotificationPayload,
        foregroundServiceType: ForegroundServiceType,
    ) {
        val notification = toNotification(foregroundNotification, appNotificationPayload)

        // From Android 14 the service type is passed explicitly; earlier versions use the
        // two-argument overload and foregroundServiceType is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            service.startForeground(
                foregroundNotificationId,
                notification,
                toServiceInfo(foregroundServiceType),
            )
        } else {
            service.startForeground(foregroundNotificationId, notification)
        }
    }

    /**
     * Cancels only the notification posted with this id and no tag; tagged notifications sharing
     * the id remain.
     */
    override fun cancel(notificationId: Int) {
        mNotificationManager.cancel(notificationId)
    }

    /**
     * Removes every notification this app has posted, tagged or untagged.
     */
    override fun cancelAll() {
        mNotificationManager.cancelAll()
    }
}
