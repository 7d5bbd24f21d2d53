package sync.service.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the sync service ({@link ISyncService}) to its clients: the course of the sync of an
 * account URI. The sync service runs in the app's process, so the binder is a local one.
 */
public interface ISyncCallback extends IInterface {

    void onSynchronizationJoined(String accountUri) throws RemoteException;

    void onDatabaseStarted(String accountUri, long database) throws RemoteException;

    void onNumberOfExpectedChanges(String accountUri, long database, int numberOfChanges) throws RemoteException;

    void onItemSent(String accountUri, long database) throws RemoteException;

    void onItemReceived(String accountUri, long database) throws RemoteException;

    void onDatabaseEnded(String accountUri, long database) throws RemoteException;

    void onError(String accountUri, int errorLevel, int errorCode, long id) throws RemoteException;

    void onSynchronizationExited(String accountUri, boolean successful) throws RemoteException;

    abstract class Stub extends Binder implements ISyncCallback {
        public static final String DESCRIPTOR = "sync.service.rpc.ISyncCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback of a local binder, or null. */
        public static ISyncCallback asInterface(IBinder binder) {
            return (binder == null) ? null : (ISyncCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
