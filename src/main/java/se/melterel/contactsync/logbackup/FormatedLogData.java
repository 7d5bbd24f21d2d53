package se.melterel.contactsync.logbackup;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.utils.DateUtils;

/**
 * Name and head of a client log file.
 */
public final class FormatedLogData {

    private FormatedLogData() {
    }

    /**
     * The file name of the log of a sync started at this time, e.g. "android_240131_142501.log".
     */
    public static String generateLogName(Date time) {
        return "android_" + DateUtils.getClientLogFileName(time.getTime()) + LogFileHandler.LOG_FILE_EXTENSION;
    }

    /**
     * The head of a log file: the app's version, and the device's description when asked for.
     */
    public static String generateLogData(Context context, boolean shouldLogDeviceData, Device device) {
        StringBuilder builder = new StringBuilder();
        if (shouldLogDeviceData && device != null) {
            appendLine(builder, "manufacturer", device.getManufacturer());
            appendLine(builder, "model", device.getModel());
            appendLine(builder, "os", device.getSoftwareVersion());
            appendLine(builder, "user-agent", device.getUserAgent());
        }
        appendLine(builder, "version", getVersionName(context));
        builder.append('\n');
        return builder.toString();
    }

    private static void appendLine(StringBuilder builder, String key, String value) {
        builder.append('[').append(key).append(']').append(value == null ? "" : value).append('\n');
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
