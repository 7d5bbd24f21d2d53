package sync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A sync service: bound (action {@link SyncConstants#ACTION_ISYNCSERVICE}) its binder is the
 * {@link BasicSyncAdapter}; started with an account URI as data it syncs that account (extra
 * {@code notified}: show it as a notification).
 */
public abstract class AbstractSyncService<L extends BasicOMADSListener, O extends BasicSyncOperation<L>, M extends Manager>
        extends Service {
    private Manager.ManagerFactory<M> mManagerFactory;
    private M mManager;
    private BasicSyncAdapter<L, O, M> mSyncAdapter;

    protected void setSyncManagerFactory(Manager.ManagerFactory<M> factory) {
        mManagerFactory = factory;
    }

    protected M getSyncManager() {
        return mManager;
    }

    protected BasicSyncAdapter<L, O, M> newSyncAdapter() {
        return new BasicSyncAdapter<L, O, M>(mManager);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = mManagerFactory.newManager();
        mSyncAdapter = newSyncAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null && intent.getData() != null) {
            mManager.startSynchronization(intent.getData(), intent.getBooleanExtra("notified", true));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mManager != null) {
            mManager.onDestroy(null);
        }
        super.onDestroy();
    }
}
