package se.melterel.contactsync.sync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import se.melterel.contactsync.sync.adapter.SyncAdapter;

/**
 * The contacts sync service: the system binds it for the sync adapter of the app's account, and
 * the app starts it for a sync that the user asks for.
 */
@AndroidEntryPoint(Service.class)
public class ContactSyncService extends Hilt_ContactSyncService {

    @Inject
    SyncAdapter mSyncAdapter;

    @Inject
    SyncThreadService mSyncThreadService;

    @Inject
    SyncStatusService mSyncStatusService;

    /**
     * A start from the app is a manual sync. When another sync is already running, the status
     * tells that this one could not start. The sync runs on its own thread, so the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mSyncThreadService.startSync(true)) {
            mSyncStatusService.syncFailedToStart();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
