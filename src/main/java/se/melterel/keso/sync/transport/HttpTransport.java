/*
 * Sends each message as the body of an HTTP POST with the given content type and, when set, a
 * User-Agent header, then reads the whole reply body. The reply is read and logged before the
 * status is checked, and any status other than 200 becomes a StatusException that carries the
 * code. Nothing is logged unless a logger was given and the level for that direction is not OFF.
 * close shuts the connection manager down only when the constructor was told to.
 */
package se.melterel.keso.sync.transport;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * A {@link Transport} that posts each message over HTTP(S) with Apache HttpClient.
 */
public class HttpTransport implements Transport {

    /** The server answered with another HTTP status than 200. */
    public static class StatusException extends IOException {
        /**
         * The HTTP status code of the failed reply; RetryingHttpTransport reads it through
         * getStatus to decide whether to send again.
         */
        private final int mStatus;

        public StatusException(int status, String url) {
            super("HTTP " + status + " from " + url);
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }
    }

    private final HttpClient mClient;
    private final Logger mLogger;
    private final boolean mShutDownConnectionManager;
    private String mUserAgent;
    /**
     * Both levels start at OFF, so nothing is logged until setLogging is called.
     */
    private Level mInputLevel = Level.OFF;
    private Level mOutputLevel = Level.OFF;

    /**
     * @param shutDownConnectionManager whether {@link #close()} shuts the client's connection
     *                                  manager down (a client of its own, not a shared one)
     */
    public HttpTransport(HttpClient client, Logger logger, boolean shutDownConnectionManager) {
        mClient = client;
        mLogger = logger;
        mShutDownConnectionManager = shutDownConnectionManager;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /** The levels at which the received and the sent messages are logged. */
    public void setLogging(Level input, Level output) {
        mInputLevel = input;
        mOutputLevel = output;
    }

    @Override
    public byte[] send(String url, String contentType, byte[] message) throws IOException {
        final HttpPost post = new HttpPost(url);
        final ByteArrayEntity entity = new ByteArrayEntity(message);
        entity.setContentType(contentType);
        post.setEntity(entity);
        if (mUserAgent != null) {
            post.setHeader("User-Agent", mUserAgent);
        }
        log(mOutputLevel, "Sending " + message.length + " bytes to " + url);
        final HttpResponse response = mClient.execute(post);
        final int status = response.getStatusLine().getStatusCode();
        // A reply without an entity counts as zero bytes rather than failing, and the body is read
        // even when the status is an error.
        final byte[] reply = (response.getEntity() != null) ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
        log(mInputLevel, "Received " + reply.length + " bytes, HTTP " + status);
        // Checked only after logging, so the size and status of a failed exchange still reach the
        // log.
        if (status != 200) {
            throw new StatusException(status, url);
        }
        return reply;
    }

    private void log(Level level, String message) {
        if (mLogger != null && level != Level.OFF) {
            mLogger.log(level, message);
        }
    }

    @Override
    public void close() {
        // A shared client's connection manager is left running for its other users.
        if (mShutDownConnectionManager) {
            mClient.getConnectionManager().shutdown();
        }
    }
}
