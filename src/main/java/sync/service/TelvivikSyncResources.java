/*
 * Supplies the device, version and resource values the shared sync code asks for through
 * SyncResources. Device fields come from android.os.Build, the software version from the installed
 * package, and name parsing and interval choices from app resource arrays. Both notification
 * builders return null while the id methods give stable values, so callers get ids but no
 * notifications from here.
 */
package sync.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.telvivik.mobile.R;

import zaldero.rpc.contacts.NameSplitter;

class TelvivikSyncResources implements SyncResources {
    /**
     * DefaultSharedSyncService and TelvivikMaintenanceService are the classes handed out by the
     * two getters below.
     */
    public static final Class<? extends AbstractSyncService<?, ?, ?>> SYNC_SERVICE = DefaultSharedSyncService.class;

    public static final Class<? extends Service> MAINTENANCE_SERVICE = TelvivikMaintenanceService.class;
    
    @Override
    public Class<? extends AbstractSyncService<?, ?, ?>> getSyncService() {
        return SYNC_SERVICE;
    }

    @Override
    public Class<? extends Service> getMaintenanceService() {
        return MAINTENANCE_SERVICE;
    }

    private final Context mContext;

    public TelvivikSyncResources(Context context) {
        mContext = context;
    }

    /**
     * The firmware field reports the incremental build value, and the hardware field below reports
     * the Android release string.
     */
    @Override
    public String getDevInfFirmwareVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    @Override
    public String getDevInfDeviceType() {
        return "Phone";
    }

    @Override
    public String getDevInfHardwareVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDevInfManufacturer() {
        return Build.BRAND;
    }

    @Override
    public String getDevInfModel() {
        return Build.MODEL;
    }

    @Override
    public String getDevInfOEM() {
        return Build.MANUFACTURER;
    }

    /**
     * Falls back to 0.0.0 when the package lookup fails, so getHttpUserAgent always gets a version
     * to append.
     */
    @Override
    public String getDevInfSoftwareVersion() {
        PackageManager pm = mContext.getPackageManager();
        String versionName;
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            versionName = "0.0.0";
        }

        return versionName;
    }

    @Override
    public String getHttpUserAgent() {
        return "TTS-Android-Telenor/" + getDevInfSoftwareVersion();
    }

    @Override
    public NameSplitter getNameSplitter() {
        Resources res = mContext.getResources();
        // The four arrays go to NameSplitter by position: prefixes, last-name prefixes, suffixes,
        // conjunctions.
        return new NameSplitter(res.getStringArray(R.array.name_prefixes),
                res.getStringArray(R.array.last_name_prefixes),
                res.getStringArray(R.array.name_suffixes),
                res.getStringArray(R.array.name_conjunctions));
    }

    @Override
    public Notification getNotification(Uri uri, boolean running, boolean finished, boolean successful) {
        return null;
    }

    @Override
    public int getNotificationId(Uri uri, boolean running, boolean finished, boolean successful) {
        // The id depends only on the uri, so every running, finished or failed state of one uri
        // maps to one id.
        return uri.hashCode();
    }

    @Override
    public int[] getRepeatingSyncIntervals() {
        Resources res = mContext.getResources();
        // Read from resources on each call, so the values follow the current configuration.
        return res.getIntArray(R.array.sync_intervals_values);
    }

    @Override
    public Notification getServerAlertedNotification(Uri uri, boolean running, long[] progress, int finished) {
        return null;
    }

    @Override
    public int getServerAlertedNotificationId(Uri uri) {
        // A fixed id, the same for every uri.
        return 123287223;
    }
}
