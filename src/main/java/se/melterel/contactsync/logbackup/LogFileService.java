/*
 * Uploads the app's stored log files to the server one at a time and deletes each one once the
 * server accepts it. Dependencies are injected in onCreate, which runs before any work is handled.
 * onHandleWork needs a default sync account and reads the files from the app files directory
 * through LogFileHandler. It stops at the first failed upload or delete and reports each outcome
 * to analytics.
 */
package se.melterel.contactsync.logbackup;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Response;

import se.melterel.contactsync.accountsettings.AccountManager;
import se.melterel.contactsync.analytics.AnalyticsDispatcher;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.net.restclient.RestClient;
import se.melterel.contactsync.resources.SyncApplication;

public class LogFileService extends JobIntentService {

    /**
     * All work enqueued for this service is submitted under this one job id.
     */
    final static int JOB_ID = 1001;
    private static final String TAG = LogFileService.class.getSimpleName();

    @Inject RestClient mRestClient;
    @Inject AccountManager mAccountManager;

    @Override
    public void onCreate() {
        super.onCreate();
        SyncApplication syncApp = (SyncApplication) getApplication();
        // Fills mRestClient and mAccountManager; onHandleWork dereferences both, so this must stay
        // ahead of any work.
        syncApp.getSyncLibraryComponent().inject(this);
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, LogFileService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        boolean success;
        String path = getFilesDir().getAbsolutePath();
        LogFileHandler logFileHandler = new LogFileHandler(path);

        // Without a default account nothing is uploaded, and the files stay on disk for a later
        // run.
        if (mAccountManager.getDefaultSyncAccount() == null) {
            Log.info(TAG, "unable to aquire default sync account");
            AnalyticsDispatcher.get(this).trackPostClientLog(false, "no sync account");
            return;
        }

        success = true;

        // success gates the loop, so a single failure ends the whole run instead of retrying the
        // same file again and again.
        while (success && logFileHandler.hasUnsentFileLogs()) {
            // Always takes the first unsent name, so the loop only moves on when that file is
            // deleted after upload. A file that can't be deleted would be sent again, which is why
            // a failed delete also stops the loop.
            String filename = logFileHandler.getUnsentLogFiles()[0];

            try {
                Response<?> response = mRestClient.postClientLog(new File(path, filename)).execute();
                // Only HTTP 201 counts as stored; any other code, including 200, ends the run.
                success = response != null && response.code() == 201;

                if (success) {
                    Log.info(TAG, filename + " stored successfully on the server");
                    success = logFileHandler.deleteLogFile(filename);

                    if (!success) {
                        AnalyticsDispatcher.get(this).trackPostClientLog(true, "unable to delete file, stopping");
                    } else {
                        AnalyticsDispatcher.get(this).trackPostClientLog(true, "response code 201");
                    }
                } else {
                    if (response == null) {
                        Log.info(TAG, "not able to send log, stop service");
                        AnalyticsDispatcher.get(this).trackPostClientLog(false, "no response");
                    } else {
                        Log.info(TAG, "not able to send log, stop service");
                        AnalyticsDispatcher.get(this).trackPostClientLog(false, "response code " + response.code());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network error also ends the run, and the remaining files wait for the next
                // enqueue.
                success = false;
            }
        }

        if (!logFileHandler.hasUnsentFileLogs()) {
            Log.info(TAG, "couldn't find any more logfiles");
        }
    }
}
