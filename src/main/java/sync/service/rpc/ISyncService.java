package sync.service.rpc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The sync service's interface, bound with the action {@code no.telenor.sync.ISyncService}: start
 * and stop the sync of an account URI and follow it through {@link ISyncCallback}s. The service
 * runs in the app's process, so the binder is a local one.
 */
public interface ISyncService extends IInterface {

    /**
     * @param accountUri the account's {@code sync.service.provider.Account.Server} URI
     * @param delay      ms to wait before the sync starts
     * @param extras     extra settings of the sync, or null
     * @param notified   whether the sync shows as a notification
     */
    void startSynchronization(String accountUri, long delay, Bundle extras, boolean notified) throws RemoteException;

    void stopSynchronization(String accountUri) throws RemoteException;

    /** Shows the running sync of the account as a notification from now on. */
    void asNotifiedSynchronization(String accountUri) throws RemoteException;

    void registerCallback(ISyncCallback callback) throws RemoteException;

    void unregisterCallback(ISyncCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISyncService {
        public static final String DESCRIPTOR = "sync.service.rpc.ISyncService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service of a local binder, or null. */
        public static ISyncService asInterface(IBinder binder) {
            return (binder == null) ? null : (ISyncService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
