package sync.service;

import se.melterel.keso.sync.transport.Transport;

/**
 * Makes the transport of each sync operation.
 */
public interface TransportFactory<T extends Transport> {

    T newInstance();

    /** Frees what the factory shares between its transports. */
    void onDestroy();
}
