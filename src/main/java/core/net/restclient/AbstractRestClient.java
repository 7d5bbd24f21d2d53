/*
 * Base for REST clients built on a shared Apache DefaultHttpClient. It holds the context, the
 * client, a device-info object and the fixed REST base URL, and offers helpers that chain
 * together. setURL gives a request its URI, executeRequest runs it between the debugRequest and
 * debugResponse hooks, and the response is read with the status, content-type, JSON or text
 * helpers. Parameters arrive as name-value arrays and become either an ISO-8859-1 query string or
 * a UTF-8 form entity. Failures are logged and returned as null or false rather than thrown, so
 * callers must check each result.
 */
package core.net.restclient;

import android.content.Context;

import core.net.restclient.util.RestUtils;
import core.net.util.DeviceInfo;
import core.net.util.DeviceInfoImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import sync.service.log.Log;

public abstract class AbstractRestClient {

    private final static String TAG = AbstractRestClient.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    protected Context mContext;
    protected DefaultHttpClient mHttpClient;
    protected DeviceInfo mDeviceInfo;

    protected final String mRestUrl;

    /**
     * Sets the credential charset on the client that was passed in, which changes its parameters
     * for every other user of that same client instance.
     */
    public AbstractRestClient(Context context, DefaultHttpClient httpClient) {
        mContext = context;
        mHttpClient = httpClient;
        mRestUrl = "https://sync.example/rest/";

        mDeviceInfo = new DeviceInfoImpl(mContext);

        mHttpClient.getParams().setParameter("http.auth.credential-charset",
                "utf-8");
    }

    /**
     * The scope matches any host, port and realm, so these credentials are offered to every server
     * the client authenticates against, and they replace any set earlier for that scope.
     */
    protected void setCredentials(String username, String password) {
        Credentials credentials = new UsernamePasswordCredentials(username,
                password);
        mHttpClient.getCredentialsProvider()
                .setCredentials(
                        new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
                                AuthScope.ANY_REALM), credentials);
    }

    /**
     * @return True if success, false otherwise
     */
    protected boolean setURL(HttpRequestBase method, String url) {
        // On a malformed URL this returns false and leaves the request's previous URI in place.
        try {
            method.setURI(new URI(url));
        } catch (URISyntaxException e) {
            Log.error(TAG, "Failed to set URI of request: " + url);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null if either exception is thrown, and in that case debugResponse is skipped. The
     * response entity is left unread for the caller.
     */
    protected HttpResponse executeRequest(HttpRequestBase request) {
        HttpResponse response = null;

        try {
            debugRequest(request);
            response = mHttpClient.execute(request);
            debugResponse(response);
        } catch (ClientProtocolException e) {
            Log.error(TAG, "Failed to execute request (ClientProtocolException): " + request.getURI());
            e.printStackTrace();
        } catch (IOException e) {
            Log.error(TAG, "Failed to execute request (IOException): " + request.getURI());
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Needs a non-null response; a null from executeRequest would throw NullPointerException here.
     */
    protected int getStatusFromResponse(HttpResponse response) {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * Only the first Content-Type header is read. A missing header gives an empty string instead
     * of null.
     */
    protected String getContentTypeFromResponse(HttpResponse response) {
        Header contentTypeHeader = response.getFirstHeader("Content-Type");
        if (contentTypeHeader != null) {
            return contentTypeHeader.getValue();
        }
        return EMPTY_STRING;
    }

    /**
     * Returns null when the entity has no stream, cannot be read, or its body is not a JSON
     * object; for example, a body of [1,2] fails to parse and yields null. The whole body is
     * logged at debug level.
     */
    protected JSONObject getJSONFromEntity(HttpEntity entity) {
        try {
            InputStream content = entity.getContent();
            if (content != null) {
                String jsonString = RestUtils.inputStreamToString(content);
                Log.debug(TAG, "Got JSON data:\n" + jsonString);
                return new JSONObject(jsonString);
            }
        } catch (IOException ioe) {
            Log.error(TAG, "Failed to read JSON from entity");
            ioe.printStackTrace();
        } catch (JSONException e) {
            Log.error(TAG, "JSON parsing failed");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a query string from specified parameters.
     *
     * @param paramNameValuePairs
     *        The parameter name-value pair array
     * @return A URL encoded query string
     */
    protected String asQueryString(String[][] paramNameValuePairs) {
        // Keeps null and empty values, so a pair like {"a", ""} still appears as a=.
        return asQueryString(paramNameValuePairs, false);
    }

    /**
     * Creates a query string from specified parameters.
     *
     * @param paramNameValuePairs
     *        The parameter name-value pair array
     * @param discardNullEmptyStrings
     *        False to accept null and empty strings as parameter values, true otherwise
     * @return A URL encoded query string
     */
    protected String asQueryString(String[][] paramNameValuePairs, boolean discardNullEmptyStrings) {
        // query string is encoded as ISO-8859-1
        return URLEncodedUtils.format(asNameValueArrayList(paramNameValuePairs, discardNullEmptyStrings), "ISO8859_1");
    }

    /**
     * Creates a url encoded form entity from specified parameters.
     *
     * @param paramNameValuePairs
     *        The parameter name-value pair array
     * @return A URL encoded form entity
     */
    protected UrlEncodedFormEntity asUrlEncodedFormEntity(String[][] paramNameValuePairs) {
        // Keeps null and empty values, the same as the one-argument query-string helper.
        return asUrlEncodedFormEntity(paramNameValuePairs, false);
    }

    /**
     * Creates a url encoded form entity from specified parameters.
     *
     * @param paramNameValuePairs
     *        The parameter name-value pair array
     * @param discardNullEmptyStrings
     *        False to accept null and empty strings as parameter values, true otherwise
     * @return A URL encoded form entity
     */
    protected UrlEncodedFormEntity asUrlEncodedFormEntity(String[][] paramNameValuePairs, boolean discardNullEmptyStrings) {
        try {
            // The form body is encoded as UTF-8, unlike the ISO-8859-1 query string. For example,
            // {{"a","1"},{"b",""}} with discarding on gives the body a=1.
            return new UrlEncodedFormEntity(asNameValueArrayList(paramNameValuePairs, discardNullEmptyStrings), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private ArrayList<NameValuePair> asNameValueArrayList(String[][] paramNameValuePairs) {
        return asNameValueArrayList(paramNameValuePairs, false);
    }

    /**
     * Reads only the first two elements of each row, so a row shorter than two throws
     * ArrayIndexOutOfBoundsException. Order and duplicate names are kept as given.
     */
    private ArrayList<NameValuePair> asNameValueArrayList(String[][] paramNameValuePairs, boolean discardNullEmptyStrings) {
        Log.debug(TAG, "Building name-value pair list...");
        String name;
        String value;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < paramNameValuePairs.length; ++i) {
            name = paramNameValuePairs[i][0];
            value = paramNameValuePairs[i][1];
            // Only values are filtered; a null or empty name is still added.
            if (discardNullEmptyStrings && (value == null || EMPTY_STRING.equals(value))) {
                Log.debug(TAG, "[Discarding] " + name + " - " + value);
            } else {
                Log.debug(TAG, "[Name-value pair] " + name + " - " + value);
                params.add(new BasicNameValuePair(name, value));
                }
            }
        return params;
    }

    /**
     * If Url string starts with HTTPS and is longer than "https:", then
     * convert it to HTTP.
     *
     * @param httpsUrl
     *            A Url with HTTPS prefix
     * @return The HTTP equivalent or original HTTPS Url string on failure
     */
    protected String getHttpVersion(String httpsUrl) {
        String httpUrl = httpsUrl;
        if (httpsUrl != null && httpsUrl.startsWith("https:")
                && httpsUrl.length() > "https:".length()) {
            httpUrl = "http:" + httpsUrl.substring("https:".length());
            Log.debug(TAG, "[Switching] " + httpsUrl + " -> " + httpUrl);
            Log.info(TAG, "Prefix switch");
        } else {
            Log.error(TAG, "Failed to switch to http, returning original (https): " + httpsUrl);
        }
        return httpUrl;
    }

    /**
     * Empty hooks for subclasses; executeRequest calls debugRequest just before execute and
     * debugResponse only after it succeeds.
     */
    protected void debugRequest(HttpRequestBase request) {
    }

    protected void debugResponse(HttpResponse response) {
    }

    /**
     * Decodes with the platform default charset and ends every line with a newline, so CRLF input
     * comes back with LF and an empty body gives an empty string. Returns null when there is no
     * stream or reading fails.
     */
    protected String readEntity(HttpEntity entity) {
        try {
            InputStream is = entity.getContent();
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                return sb.toString();
            }
        } catch (IOException e) {
            Log.warn(TAG, "readEntity(): Failed to read response entity");
            e.printStackTrace();
        }
        return null;
    }
}
