package sync.service;

import android.content.Context;
import android.net.Proxy;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import se.melterel.keso.sync.transport.HttpTransport;

/**
 * Transport factory for SyncML agents that communicate over HTTP.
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
public class HttpTransportFactory implements TransportFactory<HttpTransport> {
    /**
     * In thread-safe mode, this manager and the client below are created once and shared by every
     * transport. Otherwise both stay null and each transport gets its own.
     */
    private final ClientConnectionManager mThreadSafeConnectionManager;
    private final SchemeRegistry mSchemeRegistry;
    private final HttpClient mThreadSafeHttpClient;
    private final HttpParams mParams;
    private final boolean mThreadSafe;
    private final Logger mLogger;
    private final Network mNetwork;
    private final Context mContext;
    private boolean mDestroyed;
    private boolean mLogInput;
    private boolean mLogOutput;
    private String mUserAgent;

    protected Context getContext() {
        return mContext;
    }

    protected Logger getLogger() {
        return mLogger;
    }

    /**
     * Delivers the status of the logging of the the messages, provided
     * that we should log at all.
     * @return if the logger logs incoming messages
     */
    protected boolean isLoggingInput() {
        return mLogInput;
    }

    /**
     * Delivers the status of the logging of the the messages, provided
     * that we should log at all.
     * @return if the logger logs outgoing messages
     */
    protected boolean isLoggingOutput() {
        return mLogOutput;
    }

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
    public HttpTransportFactory(Context context,
                                Logger logger,
                                int connectionTimeout,
                                int bufferSize,
                                int socketTimeout,
                                boolean threadSafe) {
        super();
        mContext = context;
        // Used only to read the Wi-Fi state when choosing the proxy.
        mNetwork = new Network(context);
        mLogger = logger;
        mThreadSafe = threadSafe;

        mParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mParams, connectionTimeout);
        HttpConnectionParams.setSocketBufferSize(mParams, bufferSize);
        HttpConnectionParams.setSoTimeout(mParams, socketTimeout);
        // With stale checking off, a pooled connection that the server has closed is not probed
        // before it is reused.
        HttpConnectionParams.setStaleCheckingEnabled(mParams, false);

        mSchemeRegistry = new SchemeRegistry();
        mSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        mSchemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        if (mThreadSafe) {
            mThreadSafeConnectionManager = new ThreadSafeClientConnManager(mParams, mSchemeRegistry);
            mThreadSafeHttpClient = new DefaultHttpClient(mThreadSafeConnectionManager, mParams);
        } else {
            mThreadSafeConnectionManager = null;
            mThreadSafeHttpClient = null;
        }
    }

    /**
     * Changes the flags that are used to decide what messages that are to be
     * logged.
     * @param logOutput if outgoing messages should be logged
     * @param logInput if incoming messages should be logged
     * @return a reference to this object to facilitate method chaining
     */
    public HttpTransportFactory setPackageLogging(boolean logOutput,
                                                  boolean logInput) {
        mLogInput = logInput;
        mLogOutput = logOutput;
        return this;
    }

    /**
     * Creates a new HTTP transport using the current settings.
     *
     * @return A HttpTransport that may or may not share an HTTP client.
     */
    @Override
    public HttpTransport newInstance() {
        // Create the transport
        HttpTransport result;
        // The last argument is true only for non-thread-safe factories. The transport may then
        // shut down its private connection manager, but never the shared one.
        result = new HttpTransport(newHttpClient(),
                                   mLogger,
                                   mayShutDownConnectionManager());
        // Set the parameters
        if (mUserAgent != null) {
            result.setUserAgent(mUserAgent);
        }

        // Log incoming and outgoing messages if flags is set to do so
        result.setLogging(mLogInput ? Level.FINE : Level.OFF,
                          mLogOutput ? Level.FINE : Level.OFF);

        // Additionally, set proxy host/port if it should be used
        setProxySettings(mParams);
        // Return the transport
        return result;
    }

    /**
     * Checks to see if a proxy should be used (always except using Wi-Fi)
     * for the HTTP requests.
     * @param params the parameters to adjust for proxy usage
     */
    protected void setProxySettings(HttpParams params) {
        // This runs on every newInstance() and overwrites the route default in the given params.
        // The latest network state therefore replaces any earlier proxy choice.
        String hostname = Proxy.getHost(mContext);
        // A proxy is set only when the platform reports a proxy host and Wi-Fi is off. NO_HOST
        // clears a proxy left by an earlier call, so moving to Wi-Fi drops it.
        if (hostname != null && !mNetwork.isWifiEnabled()) {
            HttpHost proxy = new HttpHost(hostname, Proxy.getPort(mContext));
            ConnRouteParams.setDefaultProxy(params, proxy);
        } else {
            ConnRouteParams.setDefaultProxy(params, ConnRouteParams.NO_HOST);
        }
    }

    /**
     * Thread-safe mode returns the same shared client on every call. Otherwise each call builds a
     * new client with its own single-connection manager.
     */
    protected HttpClient newHttpClient() {
        HttpClient result = mThreadSafeHttpClient;
        if (result == null) {
            result = new DefaultHttpClient(getConnectionManager(), mParams);
        }
        return result;
    }

    protected ClientConnectionManager getConnectionManager() {
        ClientConnectionManager cm = mThreadSafeConnectionManager;
        if (cm == null) {
            cm = new SingleClientConnManager(mParams, mSchemeRegistry);
        }
        return cm;
    }

    /**
     * Delivers whether the connection manager connected to this
     * transport factory may be shut down by the transport been
     * served by this factory.
     *
     * @return <code>true</code> if the connection manager may be shut down,
     * <code>false</code> otherwise.
     * @see HttpTransport#HttpTransport(HttpClient, Logger, boolean)
     */
    public boolean mayShutDownConnectionManager() {
        // The shared manager must outlive every transport using it, so only onDestroy() shuts it
        // down.
        return ! mThreadSafe;
    }

    @Override
    public void onDestroy() {
        // Guarded so that repeated calls do nothing. Only the shared manager is shut down here;
        // per-transport managers are left to their transports.
        if (! mDestroyed) {
            mDestroyed = true;
            // Shut down the shared connection manager on a separate thread
            if (mThreadSafeConnectionManager != null) {
                // Shutdown runs on its own thread so the caller does not wait for it to finish.
                Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mThreadSafeConnectionManager.shutdown();
                        }
                    });
                thread.start();
            }
        }
    }

    /**
     * Delivers the current definition of UserAgent being used with this instance
     * of the factory to be set and used for the transport.
     *
     * @return the UserAgent as string.
     * @see se.melterel.keso.sync.transport.HttpTransport#getUserAgent()
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Sets the UserAgent to be used as default when creating new transport instances.
     * @param userAgent The String to be used in the User-Agent header.
     * @see se.melterel.keso.sync.transport.HttpTransport#setUserAgent(String)
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }
}
