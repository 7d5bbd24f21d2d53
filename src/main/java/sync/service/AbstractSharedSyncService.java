/*
 * The first onCreate in the process creates the manager factory under a static lock, and every
 * later instance reuses that same factory.
 */
package sync.service;

import se.melterel.keso.sync.transport.Transport;

/**
 * A sync service whose instances in the process share one manager factory, made by the first.
 */
public abstract class AbstractSharedSyncService<L extends BasicOMADSListener, O extends BasicSyncOperation<L>,
        M extends Manager, T extends Transport, TF extends TransportFactory<T>> extends AbstractSyncService<L, O, M> {
    private static final Object sLock = new Object();
    private static Manager.ManagerFactory<?> sManagerFactory;

    protected abstract Manager.ManagerFactory<M> newManagerFactory();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        final Manager.ManagerFactory<M> factory;
        synchronized (sLock) {
            if (sManagerFactory == null) {
                sManagerFactory = newManagerFactory();
            }
            // The cast is not checked at runtime; the stored factory is whichever subclass created
            // it first.
            factory = (Manager.ManagerFactory<M>) sManagerFactory;
        }
        // The factory is set before super.onCreate runs.
        setSyncManagerFactory(factory);
        super.onCreate();
    }
}
