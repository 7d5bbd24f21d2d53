/*
 * Implements the client's REST calls on top of the shared Apache HttpClient held by the base
 * class. Each JSON call builds a URL from mRestUrl plus the user id and device identifiers, sets
 * it on a request and executes it. It then returns a RestResult that holds the HTTP status and,
 * only on the expected success status with a JSON body, a parsed model object. Null comes back
 * instead of a result when the URL or query cannot be built or no response arrives. setCredentials
 * stores login data on the shared client, and reset only clears its cookie store, so session state
 * carries over between calls on one instance. The backup upload alone bypasses the HttpClient: it
 * streams a hand-built multipart body over HttpURLConnection and reports progress and completion
 * through a listener.
 */
package core.net.restclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import core.net.backup.BackupData;
import core.net.backup.util.ProgressOutputStream;
import core.net.restclient.defs.Device;
import core.net.restclient.defs.Settings;
import core.net.restclient.defs.StorageInfo;
import core.net.restclient.defs.UpgradeStatus;
import core.net.restclient.defs.User;
import core.net.util.XMLBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.CharBuffer;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import se.melterel.keso.codec2.Base64Encoder;

import sync.service.log.Log;

/**
 * One instance wraps one HTTP client, so cookies and credentials set by one call are seen by the
 * calls that follow on the same instance.
 */
public class TelvivikRestClient extends AbstractRestClient implements RestInterface {
    
    private static final String TAG = TelvivikRestClient.class.getSimpleName();
    
    /**
     * Constructor using a default DefaultHttpClient
     * 
     * @param context
     */
    public TelvivikRestClient(Context context) {
        // Delegating to the two-argument constructor means a client created here also gets the
        // logging redirect handler.
        this(context, new DefaultHttpClient());
    }

    /**
     * Constructor taking a client as argument
     * 
     * @param context
     * @param httpClient
     */
    public TelvivikRestClient(Context context, DefaultHttpClient httpClient) {
        // The base class keeps the client as mHttpClient; the redirect handler below and every
        // request method except storeData go through it.
        super(context, httpClient);

        // Override redirect handler to add some debug logging
        mHttpClient.setRedirectHandler(new DefaultRedirectHandler() {
            // Only logs the Location header when one is present; the target URI is still resolved
            // by the default handler, so redirects are followed exactly as before.
            @Override
            public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
                Header location = response.getFirstHeader("Location");
                if (location != null) {
                    Log.debug(TAG, "Redirecting: " + location.getValue());
                }

                return super.getLocationURI(response, context);
            }
        });
    }
    
    @Override
    public void reset() {
        // Dropping the stored cookies removes any session picked up by earlier requests.
        // Credentials set through setCredentials are not cleared by this method.
        mHttpClient.getCookieStore().clear();
    }

    @Override
    public RestResult<UpgradeStatus> getUpgradeStatus() {
        // The null message id is passed unchanged into the query parameter list built by the
        // two-argument overload.
        return getUpgradeStatus(null);
    }

    @Override
    public RestResult<UpgradeStatus> getUpgradeStatus(final String lastMessageId) {
        Log.debug(TAG, "getUpgradeStatus(lastMessageId=" + lastMessageId + ")");
        // The device id from TelephonyManager is sent as "did" here, while the PIN and device
        // calls use mDeviceInfo.getIMEI() for the same kind of value.
        final TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String requestUrl = mRestUrl + "public/cvs";

        // Query string
        final String queryString = asQueryString(new String[][]{
                {"cid", "YOUR_CLIENT_ID"},
                {"did", tm.getDeviceId()},
                {"oem", mDeviceInfo.getOem()},
                {"man", mDeviceInfo.getManufacturer()},
                {"mod", mDeviceInfo.getModel()},
                {"cv", mDeviceInfo.getSoftwareVersion()},
                {"pv", mDeviceInfo.getHardwareVersion()},
                {"fwv", mDeviceInfo.getFirmwareVersion()},
                {"messageId", lastMessageId},
                {"locale", Locale.getDefault().toString()}
        }, true);
        // asQueryString signals failure with null. The method then returns null rather than a
        // RestResult, so callers must null-check before reading a status.
        if (queryString == null) {
            Log.error(TAG, "[Failure] Could not build query string");
            return null;
        }

        // Request
        final HttpGet request = new HttpGet();
        request.setHeader("Accept", "application/json");
        // The query string is appended after a single '?'; setURL reports an unusable URL by
        // returning false.
        if (!setURL(request, requestUrl + "?" + queryString)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl + "?" + queryString);
            return null;
        }

        // Execute request, handle status and return data as UpgradeStatus
        final HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            // From here on a non-null result is always returned, and its status is set even when
            // no data can be parsed.
            final RestResult<UpgradeStatus> result = new RestResult<UpgradeStatus>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // The content type is compared with equals, so data is attached only when the helper's
            // returned value is exactly "application/json" and the status is the upgrade OK code.
            if (status == RestResponseCodes.UpgradeStatus.STATUS_OK && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                result.setData(new UpgradeStatus(jsonData));
            }
            return result;
        }
    }

    @Override
    public RestResult<Bitmap> getCaptcha(int width, int height) {
        Log.debug(TAG, "getCaptcha(width=" + width + ", height=" + height + ")");
        
        // Both dimensions go into the query as decimal strings; for example width 200 and height
        // 80 become the width and height parameters of public/captcha.
        String queryString = asQueryString(new String[][]{
                {"width", String.valueOf(width)},
                {"height", String.valueOf(height)}
        });
        
        if (queryString == null) {
            Log.error(TAG, "[Failure] Failed to build query string");
            return null;
        }
        
        String requestUrl = mRestUrl + "public/captcha?" + queryString;
        HttpGet request = new HttpGet();
        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            HttpEntity entity = response.getEntity();

            // A bitmap is attempted only when the status is the captcha OK code, the content type
            // is exactly "image/png" and an entity exists.
            if (status == RestResponseCodes.Captcha.STATUS_OK && "image/png".equals(contentType) && entity != null) {
                try {
                    InputStream is = entity.getContent();
                    if (is != null) {
                        try {
                            // BitmapFactory.decodeStream returns null for data it cannot decode,
                            // so an OK result can still carry null data.
                            return new RestResult<Bitmap>(status, BitmapFactory.decodeStream(is));
                        } finally {
                            // The finally block closes the content stream whether decoding returns
                            // normally or throws.
                            is.close();
                        }
                    }
                } catch (IOException ioe) {
                    Log.error(TAG, "Failed to read bitmap from response: " + requestUrl);
                    ioe.printStackTrace();
                }
            } else {
                // This branch covers any mismatch of status, content type or entity; the message
                // only tells a missing entity apart from the rest.
                if (entity == null) {
                    Log.error(TAG, "Failed to read bitmap from response (entity == null): " + requestUrl);
                } else {
                    Log.error(TAG, "Failed to read bitmap from response, unknown Content-Type '" + contentType + "'");
                }
            }
            
            // Reached after an IOException, when getContent returned null, or after either log in
            // the else branch.
            Log.error(TAG, "[Failure] Unknown error, returning null");
            return null;
        }
    }

    @Override
    public int requestPinSMS(String phoneNumber) {
        Log.debug(TAG, "requestPinSMS()");

        // A null or empty number returns before any network access.
        if (TextUtils.isEmpty(phoneNumber)) {
            // TODO: Logging
            return RestResponseCodes.STATUS_UNKNOWN_ERROR;
        }

        String requestUrl = mRestUrl + "public/pin";

        HttpPost request = new HttpPost();
        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return RestResponseCodes.STATUS_UNKNOWN_ERROR;
        }

        // The form carries the phone number, the default locale and the device IMEI as "did".
        UrlEncodedFormEntity formEntity = asUrlEncodedFormEntity(
                new String[][] {
                    {"msisdn", phoneNumber},
                    {"locale", Locale.getDefault().toString()},
                    {"did", mDeviceInfo.getIMEI()}
                }, true);
        request.setEntity(formEntity);
        
        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return RestResponseCodes.STATUS_UNKNOWN_ERROR;
        }
        
        // Any status the server sends is passed back unchanged, so the caller decides which codes
        // count as success.
        return response.getStatusLine().getStatusCode();
    }

    /**
     * Method for retrieving user information
     * 
     * Note: If all parameters are empty, the method attempts auto login
     * 
     * @param userId The username or an empty string if attempting auto login
     * @param authToken The password or authentication token to use
     * @param executeAndGetURLExtension The full URL to request, used when no credentials are given
     * @return A RestResult object containing the result or null on failure
     */
    public RestResult<User> getUser(final String userId, final String authToken, final String executeAndGetURLExtension) {
        // The auth token is deliberately kept out of the log line.
        Log.debug(TAG, "getUser(username=" + userId + ", password=[NOT SHOWN], url=" + executeAndGetURLExtension + ")");

        String requestUrl;
        
        // Parameter validation
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(authToken) && TextUtils.isEmpty(executeAndGetURLExtension)) {
            Log.debug(TAG, "Auto get user: Preparing URL");
            requestUrl = getHttpVersion(mRestUrl) + "user/";
        } else if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(executeAndGetURLExtension)) {
            Log.debug(TAG, "Comoyo get user: Preparing URL");
            requestUrl = executeAndGetURLExtension;
        } else {
            try {
                // URLEncoder form-encodes the name, so for example "a b@c" becomes "a+b%40c" in
                // the path.
                final String urlEncodedUserId = URLEncoder.encode(userId, "ISO-8859-1");

                requestUrl = mRestUrl + "user/" + urlEncodedUserId;
            } catch (UnsupportedEncodingException uee) {
                Log.error(TAG, "[Failure] Could not URL encode username: " + userId);
                uee.printStackTrace();
                return null;
            }
        }

        // Set credentials if we are not performing auto login
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authToken)) {
            setCredentials(userId, authToken);
        }

        HttpGet request = new HttpGet();
        request.setHeader("Accept", "application/json");
        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            final RestResult<User> result = new RestResult<User>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // A User is built only for the user OK status with a JSON entity; any other status
            // with a body has the body read and logged.
            if (status == RestResponseCodes.User.STATUS_OK && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                result.setData(new User(jsonData));
            } else if (entity != null) {
                final String entityData = readEntity(entity);

                Log.debug(TAG, "Dumping response entity (Status " + status + "): " + entityData);
                // For the unauthorized status the server's body text is also kept as the result's
                // extra value, so the caller can read it.
                if (status == RestResponseCodes.User.STATUS_UNAUTHORIZED) {
                    result.setExtra(entityData);
                }
            }

            return result;
        }
    }
    
    @Override
    public RestResult<User> getUser() {
        // All three arguments null selects the auto-login URL in the three-argument method.
        return getUser(null, null, null);
    }
    
    @Override
    public RestResult<User> getUser(String executeAndGetURLExtension) {
         // Only the URL set selects the branch that requests this URL verbatim, with no
         // credentials set.
         return getUser(null, null, executeAndGetURLExtension);
    }

    @Override
    public RestResult<User> getUser(String userId, String authToken) {
        // Both values given selects the mRestUrl + "user/" + id URL and stores the credentials
        // before the request.
        return getUser(userId, authToken, null);
    }

    /**
     * Method for creating a new user account
     * 
     * @param userId The username of the user
     * @param authToken The password of the user
     * @param msisdn The MSISDN of the user
     * @param email The primary e-mail of the user
     * @param pinCaptcha The CAPTCHA answer or PIN code
     * @return A RestResult object containing the result or null on failure
     */
    protected RestResult<User> createUser(final String userId, final String authToken, final String msisdn, final String email, final String pinCaptcha) {
        Log.debug(TAG, "createUser(username=" + userId + ", password=[NOT SHOWN], phone=" + msisdn + ", email=" + email + ", captcha=" + pinCaptcha + ")");

        String requestUrl;

        // Parameter validation
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(authToken) && TextUtils.isEmpty(msisdn) && TextUtils.isEmpty(email) && TextUtils.isEmpty(pinCaptcha)) {
            Log.debug(TAG, "Auto create user: Preparing URL");
            requestUrl = getHttpVersion(mRestUrl) + "public/user";
        } else {
            requestUrl = mRestUrl + "public/user";
        }

        HttpPost request = new HttpPost();
        request.setHeader("Accept", "application/json");
        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        // The four branches are tested in order and the first match wins. For example,
        // createUser(msisdn, email, pin) has no userId, fails the first test and matches the
        // second, so its code is sent as "pin". The four-argument overload with an email matches
        // the first and sends "captcha".
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pinCaptcha)) {
            Log.debug(TAG, "Found standard createUser() request parameters, creating form entity");

            UrlEncodedFormEntity form = asUrlEncodedFormEntity(
                    new String[][] {
                        {"userId", userId},
                        {"email", email},
                        {"msisdn", msisdn},
                        {"timeZone", TimeZone.getDefault().getID()},
                        {"captcha", pinCaptcha}
                    }, true);
            request.setEntity(form);
        } else if (!TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(pinCaptcha)) {
            Log.debug(TAG, "Found Comoyo createUser() request parameters, creating form entity");

            UrlEncodedFormEntity form = asUrlEncodedFormEntity(
                    new String[][] {
                        {"msisdn", msisdn},
                        {"email", email},
                        {"timeZone", TimeZone.getDefault().getID()},
                        {"pin", pinCaptcha}
                    }, true);
            request.setEntity(form);
        } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authToken)) {
            Log.debug(TAG, "Found customer site createUser() request parameters, creating form entity");

            UrlEncodedFormEntity form = asUrlEncodedFormEntity(
                    new String[][] {
                        {"userId", userId},
                        {"password", authToken}
                    }, true);
            request.setEntity(form);

            // Set credentials if we have a userId and authToken
            setCredentials(userId, authToken);
        } else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pinCaptcha)) {
            Log.debug(TAG, "Found email/captcha only createUser() request parameters, creating form entity");

            UrlEncodedFormEntity form = asUrlEncodedFormEntity(
                    new String[][] {
                        {"email", email},
                        {"timeZone", TimeZone.getDefault().getID()},
                        {"captcha", pinCaptcha}
                    }, true);
            request.setEntity(form);
        } else {
            // With no matching fields the POST is sent with no entity at all.
            Log.debug(TAG, "Found automatic createUser() request parameters (none), will not create or use form entity");
        }
        
        // Execute request, handle status and return data as User
        HttpResponse response = executeRequest(request);
        RestResult<User> result;

        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            result = new RestResult<User>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // Success here is the created status, not OK; any other outcome with a body is only
            // logged and leaves the data null.
            if (status == RestResponseCodes.User.STATUS_CREATED && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                result.setData(new User(jsonData));
            } else if (entity != null) {
                Log.debug(TAG, "Dumping response entity: " + readEntity(entity));
            }
        }

        return result;
    }
    
    /**
     * Method for creating a new user account
     * 
     * @param msisdn The MSISDN of the user
     * @param email The primary e-mail of the user
     * @param pin The PIN provided to the user by the server used to confirm the user's MSISDN
     * @return A RestResult object containing the result or null on failure
     */
    @Override
    public RestResult<User> createUser(String msisdn, String email, String pin) {
        // Passing null for userId and authToken steers the call into the msisdn/pin form branch
        // when both of those are non-empty.
        return createUser(null, null, msisdn, email, pin);
    }

    /**
     * Method for creating a new user account
     * 
     * @param userId The username of the user
     * @param msisdn The MSISDN of the user
     * @param email The primary e-mail of the user
     * @param captcha The CAPTCHA answer
     * @return A RestResult object containing the result or null on failure
     */
    @Override
    public RestResult<User> createUser(String userId, String msisdn, String email, String captcha) {
        // authToken is null, so a full set of fields reaches the first, captcha-based form branch.
        return createUser(userId, null, msisdn, email, captcha);
    }
    
    @Override
    public RestResult<User> createUser(String userId, String authToken) {
        // The other three fields are null, so the userId/password branch is taken and the
        // credentials are stored on the client.
        return createUser(userId, authToken, null, null, null);
    }
    
    @Override
    public RestResult<User> createUser() {
        // All five arguments are null, which selects the getHttpVersion URL and a POST without a
        // body.
        return createUser(null, null, null, null, null);
    }

    @Override
    public RestResult<Device> getDevice(String userId) {
        Log.debug(TAG, "getDevice(username=" + userId + ")");
        
        String requestUrl;
        HttpGet request = new HttpGet();
        request.setHeader("Accept", "application/json");
        
        try {
            final String urlEncodedUserId = URLEncoder.encode(userId, "ISO-8859-1");

            // The device is addressed as "IMEI:" followed by the IMEI from mDeviceInfo, under the
            // encoded user id.
            requestUrl = mRestUrl + "user/" + urlEncodedUserId + "/device/" +
                         "IMEI:" + mDeviceInfo.getIMEI();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            Log.error(TAG, "[Failure] Could not URL encode username: " + userId);
            return null;
        }
        
        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            RestResult<Device> result = new RestResult<Device>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // A Device is parsed only for the device OK status with a JSON entity; otherwise any
            // body is logged and the data stays null.
            if (status == RestResponseCodes.Device.STATUS_OK && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                result.setData(new Device(jsonData));
            } else if (entity != null) {
                Log.debug(TAG, "Dumping response entity: " + readEntity(entity));
            }

            return result;
        }
    }

    @Override
    public RestResult<Device> putDevice(String userId) {
        // Chains through putDevice(userId, null) to the three-argument form with no token and a
        // null live id.
        return putDevice(userId, null);
    }

    /**
     * Method for putting a device to the user's registered device list
     *
     * @param userId The username of the user
     * @param authToken The authentication token to use
     * @param liveId Live ID to use when registering the device
     * @return A RestResult object containing the result or null on failure
     */
    @Override
    public RestResult<Device> putDevice(String userId, String authToken, String liveId) {
        Log.debug(TAG, "putDevice(username=" + userId + ", liveId=" + liveId + ")");
        
        HttpPut request = new HttpPut();
        request.setHeader("Accept", "application/json");
        
        // Generate the body to put
        String body = XMLBuilder.generatePutDeviceBody(userId, mDeviceInfo.getIMEI(),
                                                       liveId, mDeviceInfo.getMSISDN(),
                                                       mDeviceInfo.getSoftwareVersion(),
                                                       mDeviceInfo.getHardwareVersion(),
                                                       mDeviceInfo.getFirmwareVersion(),
                                                       mDeviceInfo.getManufacturer(),
                                                       mDeviceInfo.getModel(),
                                                       mDeviceInfo.getOem(),
                                                       mDeviceInfo.getUserAgent());
        // The body is encoded as UTF-8 bytes.
        request.setEntity(new StringEntity(body, "utf-8"));

        // Generate the request URL
        String requestUrl;
        try {
            final String urlEncodedUserId = URLEncoder.encode(userId, "ISO-8859-1");

            requestUrl = mRestUrl + "user/" + urlEncodedUserId + "/device/" +
                         "IMEI:" + mDeviceInfo.getIMEI();
        } catch (UnsupportedEncodingException uee) {
            Log.error(TAG, "[Failure] Could not URL encode username: " + userId);
            uee.printStackTrace();
            return null;
        }

        request.addHeader("Content-Type", "application/xml");

        // Add authentication parameters if present
        if (!TextUtils.isEmpty(authToken)) {
            setCredentials(userId, authToken);

            requestUrl += "?did=" + "IMEI:" + mDeviceInfo.getIMEI();
        }

        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        // Execute request, handle status and return data as Device
        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            final RestResult<Device> result = new RestResult<Device>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // Either the created or the OK status counts as success when the body is JSON.
            if ((status == RestResponseCodes.Device.STATUS_CREATED || status == RestResponseCodes.Device.STATUS_OK) && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                result.setData(new Device(jsonData));
            } else if (entity != null) {
                Log.debug(TAG, "Dumping response entity: " + readEntity(entity));
            }

            return result;
        }
    }

    /**
     * Method for putting a device to the user's registered device list
     * 
     * @param userId The username of the user
     * @param liveId Live ID to use when registering the device
     * @return A RestResult object containing the result or null on failure
     */
    @Override
    public RestResult<Device> putDevice(String userId, String liveId) {
        // A null authToken means the three-argument method neither stores credentials nor appends
        // the "did" query parameter.
        return putDevice(userId, null, liveId);
    }
    
    @Override
    public RestResult<Settings> getSettings(String userId) {
        Log.debug(TAG, "getSettings(username=" + userId + ")");

        String requestUrl;
        HttpGet request = new HttpGet();
        request.setHeader("Accept", "application/json");

        try {
            // The settings resource sits one level under the device path and ends with a trailing
            // slash.
            requestUrl = mRestUrl + "user/" + URLEncoder.encode(userId, "ISO-8859-1") + "/device/" +
                         "IMEI:" + mDeviceInfo.getIMEI() + "/settings/";
        } catch (UnsupportedEncodingException uee) {
            Log.error(TAG, "[Failure] Could not URL encode username: " + userId);
            uee.printStackTrace();
            return null;
        }

        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            RestResult<Settings> result = new RestResult<Settings>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // Settings are parsed only on the settings OK status with a JSON entity; other bodies
            // are just logged.
            if (status == RestResponseCodes.Settings.STATUS_OK && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                result.setData(new Settings(jsonData));
            } else if (entity != null) {
                Log.debug(TAG, "Dumping response entity: " + readEntity(entity));
            }

            return result;
        }
    }

    @Override
    public void storeData(String userId, String authToken, BackupData data, final TransferListener listener) {
        // The same boundary must appear in the Content-Type header and in both text parts, which
        // is why it is computed once and passed to both builders.
        final String boundary =  "---------------------------1285217357934398711109368268";

        // Create data
        final String preFileData = createPreFileFormPart(boundary, data);
        // Both text parts are built before the connection opens, because their lengths are needed
        // to declare the fixed body length.
        final String postFileData = createPostFileFormPart(boundary, data);

        String requestUrl = null;

        HttpURLConnection conn = null;
        try {
            // Generate the request URL
            final String urlEncodedUserId = URLEncoder.encode(userId, "ISO-8859-1");
            // The path segment after the user comes from the backup data, and the device id is
            // always added as "did".
            requestUrl = mRestUrl + "user/" + urlEncodedUserId + "/" + data.getTargetPathLocation() +
                         "?did=" + "IMEI:" + mDeviceInfo.getIMEI();
            Log.debug(TAG, "requestUrl=" + requestUrl);

            URL url = new URL(requestUrl);
            conn = (HttpURLConnection)url.openConnection();

            // Unlike the HttpClient calls, credentials go straight into a Basic Authorization
            // header. That header is the Base64 of "userId:authToken" and is added only when both
            // are non-null.
            if (userId != null && authToken != null) {
                // Send the credentials as a basic authorization header
                CharBuffer usernameToken = CharBuffer.wrap(userId + ":" + authToken);
                Base64Encoder encoder = new Base64Encoder();
                conn.setRequestProperty("Authorization", "Basic " + new String(Base64Encoder.toCharArray(encoder.encode(usernameToken))));
            }
            
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // The declared length is the prefix length plus the suffix length plus the file size.
            // For example, 180 + 60 + 1000 gives 1240, and the stream must write exactly that many
            // bytes.
            conn.setFixedLengthStreamingMode(preFileData.length() + postFileData.length() + (int)data.getFile().length());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Each progress value reported by the stream is forwarded unchanged to the transfer
            // listener.
            ProgressOutputStream progressOutputStream = new ProgressOutputStream(conn.getOutputStream(), new ProgressOutputStream.ProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    listener.onTransferProgress(progress);
                }
            });
            // The write order gives the multipart layout: part headers first, then the raw file,
            // then the closing boundary.
            progressOutputStream.writeBytes(preFileData);
            progressOutputStream.writeFile(data.getFile());
            progressOutputStream.writeBytes(postFileData);

            progressOutputStream.flush();
            // The output stream is closed before any response method is called, since those calls
            // read the server's reply.
            progressOutputStream.close();

            Log.debug(TAG, "ResponseMessage:");
            Log.debug(TAG, conn.getResponseMessage());
            Log.debug(TAG, "ResponseCode = " + conn.getResponseCode());

            // Only HTTP 200 or 201 counts as success; any other code reports false.
            listener.onTransferDone((conn.getResponseCode() == 200 || conn.getResponseCode() == 201));

            // TODO: Handle server side error
        } catch (UnsupportedEncodingException uee) {
            Log.error(TAG, "[Failure] Could not URL encode username: " + userId);
            uee.printStackTrace();
            // Every caught failure reports false, so the listener always gets exactly one
            // completion call from these paths.
            listener.onTransferDone(false);
        } catch (MalformedURLException e) {
            Log.error(TAG, "[Failure] URL was malformed: " + requestUrl);
            listener.onTransferDone(false);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onTransferDone(false);
        } finally {
            if (conn != null) {
                // The connection is released on every path once it has been opened.
                conn.disconnect();
            }
        }
    }
    
    /**
     * Builds the text before the file bytes: "--" and the boundary, then three header lines each
     * ended by CRLF, then a blank CRLF line. For example, a file "a.db" of type text/plain and
     * 1000 bytes gives the disposition, "Content-Type: text/plain" and "Content-Length: 1000"
     * headers.
     */
    private String createPreFileFormPart(String boundary, BackupData data) {
        String contentDisposition = "Content-Disposition: form-data; name=\"file\"; filename=\"" + data.getFile().getName() + "\"";
        Log.debug(TAG, contentDisposition);
        
        String contentType = "Content-Type: " + data.getMimeType();
        Log.debug(TAG, contentType);

        String contentLength = "Content-Length: " + data.getFile().length();
        Log.debug(TAG, contentLength);
        
        StringBuffer body = new StringBuffer();
        body.append("--");
        body.append(boundary);
        body.append("\r\n");
        body.append(contentDisposition);
        body.append("\r\n");
        body.append(contentType);
        body.append("\r\n");
        body.append(contentLength);
        body.append("\r\n");
        body.append("\r\n");
        
        Log.debug(TAG, "prefile data created");
        
        return body.toString();
    }
    
    /**
     * Builds the text after the file bytes: a CRLF ending the file data, then the closing
     * delimiter "--" + boundary + "--", with no trailing line break.
     */
    private String createPostFileFormPart(String boundary, BackupData data) {
        StringBuffer body = new StringBuffer();
        body.append("\r\n");
        body.append("--");
        body.append(boundary);
        body.append("--");
        
        Log.debug(TAG, "post file data created");
        
        return body.toString();
    }

    @Override
    public RestResult<StorageInfo> getStorageInfo(String userId, String authToken) {
        Log.debug(TAG, "getStorageInfo(username=" + userId + ")");

        String requestUrl;
        HttpGet request = new HttpGet();
        request.setHeader("Accept", "application/json");

        try {
            // Generate request URL
            String urlEncodedUserId = URLEncoder.encode(userId, "ISO-8859-1");
            // The user is URL-encoded into the path and the device id is added as a query
            // parameter.
            requestUrl = mRestUrl + "user/" + urlEncodedUserId + "/storage/info?did=" +
                         "IMEI:" + mDeviceInfo.getIMEI();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            Log.error(TAG, "[Failure] Could not URL encode username: " + userId);
            return null;
        }

        // Set credentials if we have a userId and authToken
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authToken)) {
            setCredentials(userId, authToken);
        }

        if (!setURL(request, requestUrl)) {
            Log.error(TAG, "[Failure] Could not set URL of request: " + requestUrl);
            return null;
        }

        // Execute request, handle status and return data as StorageInfo
        HttpResponse response = executeRequest(request);
        if (response == null) {
            Log.error(TAG, "[Failure] Got null response from: " + requestUrl);
            return null;
        } else {
            RestResult<StorageInfo> result = new RestResult<StorageInfo>();
            final int status = getStatusFromResponse(response);
            final String contentType = getContentTypeFromResponse(response);
            final HttpEntity entity = response.getEntity();
            result.setStatus(status);

            // Storage data comes from the "meta" array inside the JSON object rather than from the
            // whole object.
            if (status == RestResponseCodes.StorageInfo.STATUS_OK && "application/json".equals(contentType) && entity != null) {
                final JSONObject jsonData = getJSONFromEntity(entity);
                try {
                    final JSONArray jsonArray = jsonData.getJSONArray("meta");
                    result.setData(new StorageInfo(jsonArray));
                } catch (JSONException e) {
                    // A missing or malformed "meta" array is only logged, leaving a result with
                    // the OK status but no data.
                    e.printStackTrace();
                }
            } else if (entity != null) {
                Log.debug(TAG, "Dumping response entity: " + readEntity(entity));
            }

            // The status is always set on this path, so callers can tell a server error from a
            // local failure, which returns null.
            return result;
        }
    }

}
