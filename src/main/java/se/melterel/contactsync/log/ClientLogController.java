/*
 * Manages a client-side debug log session: startLog clears the buffer, installs the ClientLogger
 * as the global Log sink and starts it, and endLog stops and clears it. saveToFile writes the
 * buffered lines plus device metadata to a file in the app's files directory. Because endLog
 * clears the buffer, saveToFile must be called before endLog to keep the captured lines. Save
 * failures are reported through analytics rather than thrown.
 */
package se.melterel.contactsync.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import se.melterel.contactsync.analytics.AnalyticsDispatcher;
import se.melterel.contactsync.logbackup.FormatedLogData;
import se.melterel.contactsync.logbackup.LogFileHandler;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.resources.SyncApplication;

public class ClientLogController {
    private static final String TAG = ClientLogController.class.getSimpleName();

    private final ClientLogger mClientLogger;
    private final Context mContext;

    private final DeviceRepository mDeviceRepository;

    public ClientLogController(Context context, ClientLogger clientLogger) {
        // Both arguments are required; a null in either throws before any field is set.
        if (context == null || clientLogger == null) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mClientLogger = clientLogger;
        mDeviceRepository = ((SyncApplication) context.getApplicationContext()).getSyncLibraryComponent().deviceRepository();
    }

    public void startLog() {
        Log.info(TAG, "start clientLogging");
        // Clearing before installing the logger keeps lines from an earlier session out of this
        // one.
        mClientLogger.clear();
        Log.setClientLogger(mClientLogger);
        mClientLogger.startLogger();
    }

    public void endLog() {
        Log.info(TAG, "stop client logging");
        mClientLogger.stopLogger();
        mClientLogger.clear();
    }

    public void saveToFile(final boolean shouldLogDeviceData) {
        Log.info(TAG, "save client log to file");

        final LogFileHandler logFileHandler = new LogFileHandler(mContext.getFilesDir().getAbsolutePath());

        // Caps unsent logs at ten: with 9 already waiting a tenth is written, but with 10 the save
        // is refused and reported.
        if (logFileHandler.getNbrOfUnsentLogs() < 10) {

            // The file is named after the logger's start time, not the time of saving.
            final String fileName = FormatedLogData.generateLogName(new Date(mClientLogger.getStartTime()));
            final String logMetaData = FormatedLogData.generateLogData(mContext, shouldLogDeviceData, mDeviceRepository.loadDevice());
            final ArrayList<String> logArray = mClientLogger.getLog();

            try {
                // A null path means the write failed; a successful save is not tracked here.
                String storedLogFilePath = logFileHandler.createLogFile(fileName, logArray, logMetaData);
                if (storedLogFilePath == null) {
                    //Unable to save file
                    AnalyticsDispatcher.get(mContext).trackPostClientLog(false, "unable to save file");
                }
            } catch (Exception e) {
                //invalid file name
                AnalyticsDispatcher.get(mContext).trackPostClientLog(false, "unable to save file, invalid filename " + fileName);
            }

        } else {
            //Cant save - too many logs
            AnalyticsDispatcher.get(mContext).trackPostClientLog(false, "unable to save, too many logs");
        }
    }
}
