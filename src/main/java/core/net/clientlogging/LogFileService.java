package core.net.clientlogging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import core.net.restclient.task.SendSynclogTask;

import java.io.File;

import sync.service.log.Log;

/**
 * This class handles the log files.
 */
public class LogFileService extends Service
    implements SendSynclogTask.SendSynclogListener {

    private static final String TAG = 
        LogFileService.class.getSimpleName();

    private LogFileHandler mHandler;
    private File mPoppedFile;
    private boolean mSending;

    /**
     * Handle log request
     *
     * @see Service#onStartCommand(Intent , int , int)
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        Log.debug( TAG, "service started" );
        // A start command begins a new send loop from whatever log files are stored, unless one
        // is already running.
        synchronized( this ) {
            if( !mSending ) {
                mHandler = new LogFileHandler( this );
                sendLogOrStop();
            }
        }
        return START_STICKY;
    }

    /**
     * Sends the next stored logfile to the server, or stops the service if
     * there are no more logfiles.
     */
    private synchronized void sendLogOrStop() {
        // popLogFile does not delete anything. The loop only moves on because a successful send
        // deletes the file below.
        mPoppedFile = mHandler.popLogFile();
        //If so send the logfile on a new thread.
        if( mPoppedFile != null ) {
            Log.debug( TAG, "found file = " + mPoppedFile.getName() );
            SendSynclogTask task = 
                new SendSynclogTask( this, mPoppedFile, this );
            // The upload runs on its own thread rather than the service's main thread.
            mSending = true;
            new Thread( task ).start();
        } else { //If not then stop service
            Log.debug( TAG, "couldn't find any more logfiles" );
            mSending = false;
            stopSelf();
        }
    }

    /**
     * @see Service#onBind(Intent)
     */
    public IBinder onBind( Intent intent ) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * @see SendSynclogTask.SendSynclogListener#synclogSent(boolean)
     */
    public synchronized void synclogSent( boolean status ) {
        if( status ) {
            if( mPoppedFile != null ) {
                Log.debug( TAG, mPoppedFile.getName() + 
                    " stored successfully on the server" );
                // Deleting the file is what lets the next popLogFile return a different file.
                mPoppedFile.delete();
            } else {
                Log.debug( TAG, "log file stored successfully on the server" );
            }
            //Then retry to send again
            sendLogOrStop();
        } else {
            // On failure the file is kept on disk and is retried the next time the service is
            // started.
            Log.debug( TAG, "not able to send log, stop service" );
            mSending = false;
            stopSelf();
        }
    }
}
