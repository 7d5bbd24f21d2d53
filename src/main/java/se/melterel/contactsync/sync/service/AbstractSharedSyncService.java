/*
 * Base for sync services that share one manager factory across all instances and stop at once if
 * the required permissions are missing. On Android O and later, onCreate first creates a silent
 * sync channel and enters the foreground, then fetches the permission and notification helpers
 * from the application component. Without permissions it records analytics, posts a notification
 * that opens the app's system settings page, and stops. Otherwise it takes the process-wide
 * factory, creating it on first use through the subclass's newManagerFactory, and hands it to the
 * base service before that service's onCreate runs. onDestroy leaves the foreground after the base
 * cleanup.
 */
package se.melterel.contactsync.sync.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import se.melterel.contactsync.analytics.AnalyticsDispatcher;
import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.net.synctransport.Transport;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.listener.BasicOMADSListener;
import se.melterel.contactsync.sync.manager.BasicSyncManager;
import se.melterel.contactsync.sync.manager.Manager;
import se.melterel.contactsync.sync.operation.BasicSyncOperation;
import se.melterel.contactsynclibrary.R;

/**
 * The five type parameters tie listener, operation, manager, transport and factory types together,
 * so the base service works with a matching set.
 */
public abstract class AbstractSharedSyncService
        <
                ListenerType extends BasicOMADSListener,
                OpType extends BasicSyncOperation<ListenerType>,
                ManagerType extends BasicSyncManager<ListenerType, OpType>,
                TransportType extends Transport,
                TransportFactoryType extends TransportFactory<TransportType>
                >
        extends BasicSyncService<ListenerType, OpType, ManagerType, TransportType, TransportFactoryType> {
    private static final String TAG = "AbstractSharedSyncService";

    private static final Object sManagerLock = new Object();
    /**
     * Static, so one factory is shared by every instance of every subclass in the process. Later
     * services reuse it through an unchecked cast, so subclasses that share a process must agree
     * on the manager type.
     */
    private static Manager.ManagerFactory<?> sManagerFactoryInstance;
    NotificationManager mNotificationManager;
    PermissionInterface mPermissionModel;

    @Override
    public void onCreate() {
        // The channel must exist before a notification is posted to it on O and later. Going
        // foreground before the permission check means even a service that stops at once has
        // posted its foreground notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(createSyncNotificationChannel(this));
            startForeground(1, createForegroundNotification());
        }

        mPermissionModel = ((SyncApplication)getApplication()).getSyncLibraryComponent().permissionInterface();
        mNotificationManager = ((SyncApplication)getApplication()).getSyncLibraryComponent().notificationManager();

        // The result goes into the inherited field, so the base service can see it.
        mHasSyncPermissions = mPermissionModel.hasRequiredSyncPermissions();

        if (!mHasSyncPermissions) {
            AnalyticsDispatcher.get(this).trackAutoSyncBlockedNoPermission();

            showPermissionMissingNotification();
            // Returns without calling super.onCreate, so the base service is never set up for this
            // instance.
            stopSelf();
            return;
        }

        final Manager.ManagerFactory<ManagerType> managerFactory;
        // The check and the set happen under one lock, so concurrent onCreate calls create only
        // one factory.
        synchronized (sManagerLock) {
            if (sManagerFactoryInstance == null) {
                managerFactory = newManagerFactory();
                sManagerFactoryInstance = managerFactory;
            } else {
                managerFactory = (Manager.ManagerFactory<ManagerType>) sManagerFactoryInstance;
            }
        }
        // The factory is handed over before the base onCreate runs.
        setSyncManagerFactory(managerFactory);
        super.onCreate();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createSyncNotificationChannel(final Context context) {
        final String channelName = context.getString(R.string.sync_notification_channel_name);
        // The id must match the one used by createForegroundNotification; a null sound makes the
        // channel silent.
        NotificationChannel channel = new NotificationChannel("sync_notification_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);

        return channel;
    }

    private Notification createForegroundNotification() {
        String title = getString(R.string.sync_notification_title);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "sync_notification_channel");

        builder.setContentTitle(title)
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(CustomConstants.CUSTOM_APP_ICON_ID)).getBitmap())
                .setSmallIcon(CustomConstants.CUSTOM_NOTIFICATION_ICON_ID)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
        ;

        return builder.build();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    private void showPermissionMissingNotification() {
        // Any exception while building or posting is logged and swallowed, so the service still
        // stops.
        try {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "alerts_notification_channel")
                    .setSmallIcon(CustomConstants.CUSTOM_NOTIFICATION_ICON_ID)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(CustomConstants.CUSTOM_APP_ICON_ID)).getBitmap())
                    .setContentTitle(getResources().getString(R.string.permissions_missing_notification_title))
                    .setContentText(getResources().getString(R.string.permissions_missing_notification_text))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            // On M and later the intent is immutable; request code 0.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            notification.setContentIntent(pendingIntent);

            // When expanded, shows the title and two lines, the first with the app name filled in.
            final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getString(R.string.permissions_missing_notification_title));

            final String appName = getString(R.string.app_name);
            inboxStyle.addLine(getResources().getString(R.string.permissions_missing_notification_expanded_title, appName));
            inboxStyle.addLine(getResources().getString(R.string.permissions_missing_notification_text));
            notification.setStyle(inboxStyle);

            // Id 0 differs from the foreground id 1, so this does not replace the foreground
            // notification; a later post replaces an earlier permission notice.
            mNotificationManager.notify(0, notification.build());
        }
        catch(Exception e) {
            Log.error(TAG, "unable to create error notification for user");
        }
    }

    /**
     * Called at most once per process, under the lock, by the first instance that passes the
     * permission check.
     */
    protected abstract Manager.ManagerFactory<ManagerType> newManagerFactory();
}
