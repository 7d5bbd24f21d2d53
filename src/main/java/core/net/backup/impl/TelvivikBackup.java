package core.net.backup.impl;

import android.content.Context;

import core.account.AccountManager;
import core.net.backup.Backup;
import core.net.backup.BackupData;
import core.net.restclient.RestInterface;
import core.net.restclient.TransferListener;

import java.util.ArrayList;

import sync.service.log.Log;
import sync.settings.SyncAccount;

/**
 * This class handles the backup of application data. It sends the queued
 * data entities to the backup server one at a time until all data has been
 * backed up.
 * <p>
 * This class isn't implemented to be persistent. Which means that it only
 * resides in memory and all queued data is lost when the object is destroyed.
 */
public class TelvivikBackup implements Backup, TransferListener {
    /**
     * Holds only one pending queue in memory. A new sendData call replaces whatever is still
     * waiting from an earlier call.
     */
    private static final String TAG =
        TelvivikBackup.class.getSimpleName();

    private RestInterface mRestClient;
    private ArrayList< BackupData > mSendData;
    private BackupListener mListener;
    private int mNbrSentData;
    private int mNbrTotalData;
    private boolean mAllSucceeded = true;
    private SyncAccount mSyncAccount;

    /**
     * Constructor.
     * <p>
     * @param context the application context.
     * @param restClient the restclient
     */
    public TelvivikBackup( Context context, RestInterface restClient ) {
        mRestClient = restClient;
        // The account is read once here, so a login made after construction is not seen by this
        // instance.
        mSyncAccount =
            AccountManager.getInstance( context ).getDefaultSyncAccount();
        mSendData = new ArrayList< BackupData >();
    }

    /**
     * @see Backup#restoreData()
     */
    public BackupData restoreData() {
        return null;
    }

    /**
     * @see Backup#sendData(BackupData)
     */
    public void sendData( BackupData data ) {
        // Replaces any entries still waiting, so only this one entity is sent from now on.
        mSendData.clear();
        mSendData.add( data );
        mNbrTotalData = mSendData.size();
        mNbrSentData = 0;
        mAllSucceeded = true;
        internalSend();
    }

    /**
     * @see Backup#sendData(ArrayList)
     */
    public void sendData( ArrayList< BackupData > data ) {
        // The caller's list becomes the queue itself and is emptied as entries are sent.
        mSendData = data;
        mNbrTotalData = mSendData.size();
        mNbrSentData = 0;
        mAllSucceeded = true;
        internalSend();
    }

    /**
     * @see Backup#setListener(BackupListener)
     */
    public void setListener( BackupListener listener ) {
        mListener = listener;
    }

    /**
     * Sends the next queued data entity, if any.
     */
    private void internalSend() {
        //Fetch the first element in queue and initiate a send
        if( mSyncAccount == null ) {
            // With no default account nothing is sent and the listener is never called back.
            Log.debug( TAG, "Must be logged in to be able to backup data" );
        } else {
            String username = mSyncAccount.getUsername();
            String token = mSyncAccount.getPassword();
            if( mSendData.size() > 0 ) {
                BackupData data = mSendData.get( 0 );
                // Removed before the transfer starts, so onTransferDone can use the queue size to
                // tell whether anything is left.
                mSendData.remove( 0 );
                mRestClient.storeData( username, token, data, this );
            }
        }
    }

    /**
     * @see TransferListener#onTransferDone(boolean)
     */
    public void onTransferDone( boolean status ) {
        // Counted before the check so getTotalProgress treats the finished entity as complete.
        // The listener is told the backup succeeded only if every transfer succeeded.
        mNbrSentData++;
        mAllSucceeded = mAllSucceeded && status;
        if( mSendData.size() > 0 ) {
            internalSend();
        } else {
            if( mListener != null ) {
                mListener.onBackupDone( mAllSucceeded );
            }
        }
    }

    /**
     * @see TransferListener#onTransferProgress(int)
     */
    public void onTransferProgress( int progress ) {
        if( mListener != null ) {
            mListener.onBackupProgress( getTotalProgress( progress ) );
        }
    }

    /**
     * Converts the progress from this specific data entity progress to the
     * total progress report in regard to all data that should be sent.
     * <p>
     * @param fileProgress the progress from the current data send
     * @return the total progress
     */
    private int getTotalProgress( int fileProgress ) {
        // Each entity weighs 100 points, averaged over all entities. For example, 3 entities with
        // 1 sent and the current one at 50 gives (100 + 50) / 3 = 50.
        return ( mNbrSentData * 100 + fileProgress )/mNbrTotalData;
    }
}
