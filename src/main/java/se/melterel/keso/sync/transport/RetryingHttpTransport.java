package se.melterel.keso.sync.transport;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.HttpClient;

/**
 * An {@link HttpTransport} that sends a message again, up to a number of times, when the network
 * fails or the server answers with one of the given HTTP status codes.
 */
public class RetryingHttpTransport extends HttpTransport {
    private final HashSet<Integer> mHttpErrors = new HashSet<Integer>();
    private final Logger mLogger;
    private int mMaximumNumberOfRetries;

    public RetryingHttpTransport(HttpClient client, Logger logger, boolean shutDownConnectionManager) {
        super(client, logger, shutDownConnectionManager);
        mLogger = logger;
    }

    public void setMaximumNumberOfRetries(int retries) {
        mMaximumNumberOfRetries = retries;
    }

    /** The HTTP status codes that are sent again. */
    public void addHttpErrors(Collection<Integer> errorCodes) {
        mHttpErrors.addAll(errorCodes);
    }

    @Override
    public byte[] send(String url, String contentType, byte[] message) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return super.send(url, contentType, message);
            } catch (StatusException e) {
                if (attempt >= mMaximumNumberOfRetries || !mHttpErrors.contains(e.getStatus())) {
                    throw e;
                }
                retrying(attempt, e);
            } catch (IOException e) {
                if (attempt >= mMaximumNumberOfRetries) {
                    throw e;
                }
                retrying(attempt, e);
            }
        }
    }

    private void retrying(int attempt, IOException cause) {
        if (mLogger != null) {
            mLogger.log(Level.INFO, "Retrying (" + (attempt + 1) + "/" + mMaximumNumberOfRetries + "): " + cause.getMessage());
        }
    }
}
