package core.net.clientlogging;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import sync.api.SettingsInterface;
import sync.api.SyncAdapter;
import sync.impl.SettingsModel;
import sync.service.log.ClientLogger;
import sync.service.log.Log;
import sync.settings.SyncAccount;

/**
 * This class should be notified before and after a sync event is about to
 * execute.
 * <p>
 * In the onSyncComplete() method it stops the current logging, creates the
 * logfile and stores it, if the previous sync session was successful. It then
 * starts the {@link LogFileService} which sends stored logfiles to the server.
 * <p>
 * The logfile is only created if the previous sync was successful. The
 * logfile service is started whether the sync was successful or not.
 * <p>
 * In the onSyncStarting() it should start the TelvivikClientLogger.
 */
public class ClientLogSyncMonitor extends SyncAdapter {
    private static final String TAG =
        ClientLogSyncMonitor.class.getSimpleName();

    private Context mContext;
    private ClientLogger mClientLogger;
    private SettingsInterface mSettingsModel;
    private SyncAccount mAccount;

    /**
     * Constructor.
     * <p>
     * @param context the application context
     * @param account the account whose user name names the logfiles
     */
    public ClientLogSyncMonitor( Context context, SyncAccount account ) {
        mContext = context;
        mSettingsModel = new SettingsModel( context );
        mAccount = account;
    }

    /**
     * Stops the current logging and, if the previous sync session was
     * successful, creates and stores the logfile. Then starts the
     * {@link LogFileService}.
     * <p>
     *
     * @see SyncAdapter#onSyncComplete(int, ArrayList)
     */
    public void onSyncComplete( int result, ArrayList< String[] > errorList ) {
        // When server logging is off, neither a log file nor the send service is started.
        if( !mSettingsModel.logToServerEnabled() || mClientLogger == null ) {
            return;
        }
        // Relies on onSyncStarting having created the logger for this session.
        mClientLogger.stopLogger();
        // Only a result of 1 counts as a successful sync. The service below still runs for every
        // result, so stored logs are sent anyway.
        if( result == 1 ) {

            // Only store a new log file if fewer than 10 are waiting to be
            // sent.
            LogFileHandler logHandler = new LogFileHandler( mContext );
            // Caps the backlog at 10 files. Logs from syncs beyond that are dropped, not queued.
            if( logHandler.getNbrOfUnsentLogs() < 10 ) {
                // The file is named after the time logging started, not when the sync ended.
                String logName = FormatedLogData.generateLogName(
                    new Date( mClientLogger.getStartTime() ),
                    mAccount.getUsername() );
                String header = FormatedLogData.generateLogData( mContext );
                ArrayList< String > logData = mClientLogger.getLog();
                logHandler.createLogFile( logName, logData, header );
            }
        }
        mContext.startService(
            new Intent( mContext, LogFileService.class ) );
        // Cleared only after the file is written, because createLogFile reads the same live list.
        mClientLogger.clear();
    }

    /**
     * In the onSyncStarting() it should start the TelvivikClientLogger.
     * <p>
     *
     * @see SyncAdapter#onSyncStarting()
     */
    public void onSyncStarting() {
        if( !mSettingsModel.logToServerEnabled() ) {
            return;
        }
        Log.debug( TAG, "begin logging" );
        try {
            // A new logger is created each sync and keeps the last 1000 lines. Registering it with
            // Log routes log output into it.
            mClientLogger = new TelvivikClientLogger( 1000 );
            Log.setClientLogger( mClientLogger );
            mClientLogger.startLogger();
        } catch( IOException e ) {
            // If creation fails, no logger is kept for this session.
            mClientLogger = null;
            e.printStackTrace();
        }
    }
}
