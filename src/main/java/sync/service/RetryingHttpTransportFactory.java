package sync.service;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.HttpClient;
import se.melterel.keso.sync.transport.HttpTransport;
import se.melterel.keso.sync.transport.RetryingHttpTransport;

/**
 * Transport factory for SyncML agents that communicate over HTTP and
 * retry transfers on selected HTTP errors.
 *
 * The HTTP connector software makes use of a shared HttpClient. This client can
 * be thread-safe or not depending on the parameter as specified on creation
 * time. For a single-user application/thread server implementations it is
 * preferable <em>not</em> to make the client thread-safe, as that puts a lot
 * more load and code complexity on the code used by the client.
 *
 * In practice that means at least
 * <code>ClientConnectionManager#shutdown(void)</code> must be called
 * by each thread once it has finished using a non-threadsafe client.
 *
 * To use the associated connector, do something like follows:
 * <pre>
 * HttpTransportFactory factory;
 * factory = new HttpTransportFactory(...);
 * [configure factory to fit needs]
 * [notify factory of HTTP errors that should be handled gracefully]
 * [make sure that cleanup code calls <code>onDestroy()</code>]
 * ...
 * HttpTransport transport = factory.newInstance();
 * [configure transport to fit needs]
 * try {
 *     transport.open(runner);
 *
 *     SyncML agent;
 *     agent = [ Whatever SyncML application goes here ];
 *     OMADS.agent(agent);
 * } catch (IOException e) {
 *      // handle
 * } finally {
 *      transport.close();
 * }
 * </pre>
 */
public class RetryingHttpTransportFactory extends HttpTransportFactory {
    /**
     * Codes only accumulate: nothing removes them, and duplicates collapse in the set. Every
     * transport created afterwards receives the codes registered up to that point.
     */
    private final HashSet<Integer> mHttpErrorCodes;

    /**
     * Creates a new transport factory.
     *
     * @param context A reference to the current context.
     * @param logger A logger that can take notes on what is being performed
     * in the SyncML dialog for debugging purposes.
     * @param connectionTimeout A positive integer representing the connection
     * timeout in milliseconds, or zero/negative if no timeout is used.
     * @param bufferSize A positive integer representing the number of bytes
     * to be used as buffer for transfers via this transport.
     * @param socketTimeout A positive integer representing the socket timeout
     * in milliseconds, or zero/negative if no timeout is used.
     * @param threadSafe <code>true</code> if multiple connections and threads
     * are to be served by this factory, or <code>false</code> if this factory
     * will serve only one client to make things performing a bit better.
     */
    public RetryingHttpTransportFactory(Context context,
                                        Logger logger,
                                        int connectionTimeout,
                                        int bufferSize,
                                        int socketTimeout,
                                        boolean threadSafe) {
        super(context,
              logger,
              connectionTimeout,
              bufferSize,
              socketTimeout,
              threadSafe);
        mHttpErrorCodes = new HashSet<Integer>();
    }

    /**
     * Notifies the factory that the specified error code is not to
     * stop transfers via the created transports.
     * @param errorCode The error code to absorb when receiving the error.
     * If it is already marked as absorbable this does nothing.
     */
    public void addHttpError(int errorCode) {
        mHttpErrorCodes.add(errorCode);
    }

    /**
     * Notifies the factory that the specified error code is not to
     * stop transfers via the created transports.
     * @param errorCodes The error code to absorb when receiving the error.
     * Any error code that is already marked as absorbable is not removed.
     */
    public void addHttpErrors(int[] errorCodes) {
        // A null array is ignored.
        if (errorCodes != null) {
            for (int errorCode : errorCodes) {
                mHttpErrorCodes.add(errorCode);
            }
        }
    }

    /**
     * Notifies the factory that the specified error code is not to
     * stop transfers via the created transports.
     * @param errorCodes A collection holding the error code to absorb.
     * This collection may contain whatever number of error codes.
     */
    public void addHttpErrors(Collection<Integer> errorCodes) {
        // A null collection is ignored.
        if (errorCodes != null) {
            mHttpErrorCodes.addAll(errorCodes);
        }
    }

    /**
     * Delivers the set of error code that actually is marked as absorbable.
     * @return A HashSet containing those error codes.
     */
    public HashSet<Integer> getHttpErrors() {
        // This is the live set, not a copy. Changes made through it affect transports created
        // later.
        return mHttpErrorCodes;
    }

    /**
     * Mirrors the base newInstance() but builds a RetryingHttpTransport. The base method is never
     * called, so changes there must be repeated here. The proxy goes into the params returned by
     * the new client, not into the factory params directly.
     */
    @Override
    public HttpTransport newInstance() {
        // Create a new client for this connector
        HttpClient client = newHttpClient();

        // Create the transport
        RetryingHttpTransport result;
        result = new RetryingHttpTransport(client,
                                           getLogger(),
                                           mayShutDownConnectionManager());
        // Set the parameters
        result.setMaximumNumberOfRetries(5);
        // Passes the codes registered so far, so codes added after this call are not handed over
        // here.
        result.addHttpErrors(mHttpErrorCodes);
        if (getUserAgent() != null) {
            result.setUserAgent(getUserAgent());
        }

        // Log incoming and outgoing messages if flags is set to do so
        result.setLogging(isLoggingInput() ? Level.FINE : Level.OFF,
                          isLoggingOutput() ? Level.FINE : Level.OFF);

        // Set the proxy if necessary
        setProxySettings(client.getParams());

        // Return the transport
        return result;
    }
}
