/*
 * Builds, posts and cancels a single sync progress notification. Every post and cancel uses
 * SYNC_NOTIFICATION_ID, so a new progress notification replaces the shown one and hide removes it.
 */
package se.melterel.contactsync.sync.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsynclibrary.R;

/**
 * Simple controller class to display sync related notifications.
 */
public class NotificationService
{

	/**
	 * Shared id that lets show replace and hide cancel the same notification.
	 */
	public static final int			SYNC_NOTIFICATION_ID	= 6969;
	private static final int		MAX_SYNC_PROGRESS		= 100;

	private final Context			context;
	private final NotificationManager	notificationManager;
	private final ConstantsProvider	constantsProvider;

	public NotificationService(final Context context, final NotificationManager notificationManager, ConstantsProvider constantsProvider)
	{
		this.context = context;
		this.notificationManager = notificationManager;
		this.constantsProvider = constantsProvider;
	}

	public void hideSyncNotification()
	{
		notificationManager.cancel(NotificationService.SYNC_NOTIFICATION_ID);
	}

	public void showSyncInProgressNotification(Notification notification)
	{
		notificationManager.notify(NotificationService.SYNC_NOTIFICATION_ID, notification);
	}

	/**
	 * Only builds the notification; callers post it with showSyncInProgressNotification. The bar
	 * is determinate on a scale of 100, so a percentage of 40 fills 40 of 100. Tapping opens an
	 * intent restricted to this app's package and dismisses the notification.
	 */
	public Notification createSyncInProgressNotification(int percentage)
	{
		Intent launchIntent = new Intent();
		launchIntent.setPackage(context.getPackageName());
		// FLAG_IMMUTABLE is required by newer Android versions, and FLAG_UPDATE_CURRENT updates
		// any existing pending intent with request code 0.
		PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		return new NotificationCompat.Builder(context, context.getString(R.string.sync_notification_channel_id))
				.setContentTitle(context.getString(R.string.sync_notification_message))
				.setTicker(context.getString(R.string.sync_notification_message))
				.setProgress(MAX_SYNC_PROGRESS, percentage, false)
				.setSmallIcon(constantsProvider.getNotificationIconId()).setStyle(new NotificationCompat.BigTextStyle())
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build();
	}
}
