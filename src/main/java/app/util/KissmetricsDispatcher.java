/*
 * Reports a yes or no answer as one HTTP GET to a tracking endpoint, run on a new thread so the
 * caller is never blocked. trackDownloadMinSky starts the thread, executeGet builds the URL
 * through getUrl and sends it, and the outcome reaches only the debug log.
 */
package app.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import sync.service.log.Log;

public class KissmetricsDispatcher {

    private static final String TAG = KissmetricsDispatcher.class.getSimpleName();
    public static final String API_KEY = "YOUR_KISSMETRICS_API_KEY";
    public static final String BASE_URL = "https://trk.kissmetrics.com/e?";
    public static final String EVENT = "Pressed%20{0}%20to%20download%20Capture%20from%20MyContacts";

    /**
     * Parameters are joined onto BASE_URL as given, with no further encoding. MessageFormat puts
     * YES or NO in place of {0} in EVENT, so true sends "Pressed%20YES%20..." as _n.
     */
    private String getUrl(String msisdn, boolean acceptedDownloadMinSky) {
        return BASE_URL
                + "_k=" + API_KEY
                + "&_p=" + msisdn
                + "&_n=" + MessageFormat.format(EVENT, acceptedDownloadMinSky? "YES" : "NO")
                + "&platform=android";
    }

    /**
     * True only for a non-null response with status 200. An IOException or URISyntaxException
     * leaves the try block and ends at the final return false.
     */
    private boolean executeGet(boolean acceptedDownloadMinSky, String msisdn) {
        DefaultHttpClient client = null;
        HttpGet httpGet = new HttpGet();

        String urlString = getUrl(msisdn, acceptedDownloadMinSky);
        try {
            URI url = new URI(urlString);
            httpGet.setURI(url);

            client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);

            return response != null && response.getStatusLine().getStatusCode() == 200;
        }
        catch (IOException e) {} catch (URISyntaxException e) {}
        finally {
            // Runs on every path, including the successful return. client is still null if the URI
            // fails to parse, so the null check is needed.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return false;
    }

    /**
     * Returns at once. Nothing is returned or called back, so the caller cannot learn the result.
     */
    public void trackDownloadMinSky(final boolean accepted, final String msisdn) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = executeGet(accepted, msisdn);
                Log.debug(TAG, "trackDownloadMinSky(accepted="+accepted+", msisdn="+msisdn+") result = " + (success? "success" : "failed"));
            }
        });
        thread.start();
    }
}
