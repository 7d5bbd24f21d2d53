package se.melterel.keso.sync.transport;

import java.io.IOException;

/**
 * Carries the messages of a sync session to the server and back.
 */
public interface Transport {

    /** Sends one message to {@code url} and returns the server's reply. */
    byte[] send(String url, String contentType, byte[] message) throws IOException;

    /** Frees what the transport holds; it is not used afterwards. */
    void close();
}
