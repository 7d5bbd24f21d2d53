package sync.service;

import android.app.Notification;
import android.app.Service;
import android.net.Uri;

import se.melterel.contactsync.commons.NameSplitter;

/**
 * What the sync engine needs from the app: device information for the DevInf and the user agent,
 * the service classes it starts, the name splitter, the repeating sync intervals and the
 * notifications of running syncs.
 */
public interface SyncResources {

    Class<? extends AbstractSyncService<?, ?, ?>> getSyncService();

    Class<? extends Service> getMaintenanceService();

    String getDevInfFirmwareVersion();

    String getDevInfDeviceType();

    String getDevInfHardwareVersion();

    String getDevInfManufacturer();

    String getDevInfModel();

    String getDevInfOEM();

    String getDevInfSoftwareVersion();

    String getHttpUserAgent();

    NameSplitter getNameSplitter();

    /**
     * The notification for a sync of the given URI, or null to show none.
     */
    Notification getNotification(Uri uri, boolean running, boolean finished, boolean successful);

    int getNotificationId(Uri uri, boolean running, boolean finished, boolean successful);

    /**
     * The intervals offered for repeating syncs, in the units the maintenance manager expects.
     */
    int[] getRepeatingSyncIntervals();

    /**
     * The notification for a server-alerted sync of the given URI, or null to show none.
     */
    Notification getServerAlertedNotification(Uri uri, boolean running, long[] progress, int finished);

    int getServerAlertedNotificationId(Uri uri);
}
