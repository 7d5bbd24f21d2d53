/*
 * Sync manager factory that hands out one shared ClientSyncManager with reference counting.
 * newManager increments the count under a lock and creates the instance on first use. The
 * instance's onDestroy decrements under the same lock and, only at zero, tears down the manager
 * and the factory and drops the instance, so the next newManager builds a fresh one. Transports
 * come from an OkHttp-based transport factory.
 */
package se.melterel.contactsync.customization;

import android.content.Context;

import java.util.logging.Logger;

import se.melterel.contactsync.net.synctransport.OkHttpTransport;
import se.melterel.contactsync.net.transportfactory.OkHttpTransportFactory;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.sync.listener.AbstractISyncCallbackList;
import se.melterel.contactsync.sync.listener.BasicOMADSListener;
import se.melterel.contactsync.sync.manager.BasicSyncManagerFactory;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;

public class ClientSyncManagerFactory extends BasicSyncManagerFactory<BasicOMADSListener,
        ClientSyncOperation,
        ClientSyncManager,
        OkHttpTransport,
        OkHttpTransportFactory> {
    /**
     * Guards mInstance and the reference count together, so creation and final release cannot
     * interleave.
     */
    private final Object mLock = new Object();
    private ClientSyncManager mInstance;

    public ClientSyncManagerFactory(Context context) {
        super(context);
    }

    @Override
    protected OkHttpTransportFactory newTransportFactory() {
        return newOkHttpTransportFactory();
    }

    private OkHttpTransportFactory newOkHttpTransportFactory() {
        return new OkHttpTransportFactory(getContext(), getLogger());
    }

    @Override
    public ClientSyncManager newManager() {
        synchronized (mLock) {
            // The count rises on every call, including calls that return the existing instance.
            // For example, two calls give a count of 2 but only one object.
            getReferenceCount().incrementAndGet();
            if (mInstance == null) {
                mInstance = new AndroidSharedSyncManager(getContext(), getCallbackList(),
                        getSettingsLoader(), getTransportFactory(), getLogger());
            }
            return mInstance;
        }
    }

    /**
     * Inner, non-static class, so onDestroy can reach the enclosing factory's lock, count and
     * instance field.
     */
    class AndroidSharedSyncManager extends ClientSyncManager {

        public AndroidSharedSyncManager(Context context,
                                        AbstractISyncCallbackList<ClientSyncOperation> callbackList,
                                        BasicSettingsLoader settingsLoader,
                                        TransportFactory<?> transportFactory, Logger logger) {
            super(context, callbackList, settingsLoader, transportFactory, logger);
        }

        @Override
        public void onDestroy(Runnable noSharedCallback) {
            synchronized (mLock) {
                // Only tear down the shared manager when the last user releases it
                if (ClientSyncManagerFactory.this.getReferenceCount().decrementAndGet() == 0) {
                    // Teardown happens only on the last release. For example, going from 2 to 1
                    // keeps the manager alive, while going from 1 to 0 destroys it.
                    super.onDestroy(noSharedCallback);
                    ClientSyncManagerFactory.this.onDestroy();
                    // Clearing the field lets a later newManager create a new manager instead of
                    // returning the destroyed one.
                    ClientSyncManagerFactory.this.mInstance = null;
                }
            }
        }
    }
}
