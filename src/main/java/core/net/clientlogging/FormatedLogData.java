package core.net.clientlogging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import core.account.AccountManager;
import core.net.util.DeviceInfoImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sync.settings.SyncAccount;

/**
 * This class handles the formatting of log files: the device information
 * header and the file name.
 */
public class FormatedLogData {

    /**
     * Function that defines the format of the logfiles
     * <p>
     * @param context the application context
     * <p>
     * @return the formated logdata
     */
    public static String generateLogData( Context context ) {
        // Each header line has the form "[key]value" followed by a newline.
        DeviceInfoImpl deviceInfo = new DeviceInfoImpl( context );
        StringBuilder builder = new StringBuilder();
        builder.append( "[manufacturer]" );
        builder.append( deviceInfo.getManufacturer() );
        builder.append( '\n' );
        builder.append( "[model]" );
        builder.append( deviceInfo.getModel() );
        builder.append( '\n' );
        builder.append( "[os]" );
        builder.append( deviceInfo.getHardwareVersion() );
        builder.append( '\n' );
        builder.append( "[imei]" );
        builder.append( deviceInfo.getIMEI() );
        builder.append( '\n' );
        builder.append( "[user-agent]" );
        builder.append( deviceInfo.getUserAgent() );
        builder.append( '\n' );
        // Stays empty if the package is not found, so the [version] line then has no value.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0 );
            version = pi.versionName;
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        builder.append( "[version]" );
        builder.append( version );
        builder.append( '\n' );
        builder.append( "[accounts]" );
        // Requires a default sync account to exist.
        SyncAccount syncAccount =
            AccountManager.getInstance( context ).getDefaultSyncAccount();
        for( String accountType: syncAccount.getSupportedAccounts() ) {
            // Every entry, including the last, is followed by ", ".
            builder.append( accountType ).append( ", " );
        }
        builder.append( '\n' );
        builder.append( "[notsupportedaccounts]" );
        for( String accountType: syncAccount.getUnsopportedAccounts() ) {
            builder.append( accountType ).append( ", " );
        }
        builder.append( '\n' );
        // The second newline leaves a blank line between the header and the log lines.
        builder.append( '\n' );
        return builder.toString();
    }

    /**
     * Function that defines the name format of the logfiles
     * <p>
     * @param time the time when the logging started
     * @param username the user name that prefixes the file name
     *
     * @return the name of the log file.
     */
    public static String generateLogName( Date time, String username ) {
        // Locale.US keeps the digits ASCII whatever the device locale is. HH is 24-hour, so
        // 2:05:09 PM becomes 140509.
        SimpleDateFormat format = new SimpleDateFormat( "yyMMdd", Locale.US );
        String date = format.format( time );
        format = new SimpleDateFormat( "HHmmss", Locale.US );
        String timer = format.format( time );
        // The ".log" suffix must match LOG_FILE_EXTENSION, or the file is neither counted nor
        // sent.
        return username + "_android_" + date + "_" + timer + ".log";
    }
}
