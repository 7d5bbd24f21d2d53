// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.talrimex.connect.id.AccessTokenCallback;
import com.talrimex.connect.id.ConnectTokensTO;
import com.talrimex.connect.id.IdProvider;
import com.talrimex.connect.id.IdToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Local sign-in service with the SDK's static entry points. It signs in one local user whose
 * subject and e-mail come from the system properties {@code connect.stub.subject} and
 * {@code connect.stub.email} (phone number: {@code connect.stub.phone}, optional).
 *
 * <p>{@link #authenticate} issues a one-time authorization code and delivers it to the app's
 * redirect URI (or, given a callback, redeems it at once); {@link #handleRedirectUriCallIfPresent}
 * redeems the code for tokens. Tokens are unsigned JWTs (header.payload.) kept in
 * SharedPreferences until {@link #logout}.
 */
public final class ConnectSdk {
    private static final String TAG = "ConnectSdk";
    private static final String PREFS_NAME = "com.talrimex.connect.session";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_AT = "expires_at";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PENDING_CODE = "pending_code";
    private static final String KEY_PENDING_STATE = "pending_state";
    private static final String KEY_PENDING_SCOPE = "pending_scope";

    /** Lifetime of an issued access token and id token. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static SharedPreferences sPrefs;
    private static IdProvider sIdProvider;
    private static boolean sUseStaging;
    private static String sClientId;
    private static String sRedirectUri;

    private ConnectSdk() {
    }

    /**
     * Stores the configuration; must run before any other call. The two flags after
     * {@code useStaging} are switches the app passes as false; the local service has no
     * behaviour for them.
     */
    public static synchronized void sdkInitialize(Context context, IdProvider idProvider, boolean useStaging,
                                                  boolean flag3, boolean flag4, String clientId, String redirectUri) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sIdProvider = idProvider;
        sUseStaging = useStaging;
        sClientId = clientId;
        sRedirectUri = redirectUri;
    }

    public static synchronized String getRedirectUri() {
        prefs();
        return sRedirectUri;
    }

    /**
     * Starts a sign-in with the request parameters ("scope", "claims", extras). The local user is
     * accepted at once: with a callback, the code is redeemed and the callback answered here;
     * without one, the code is delivered as {@code redirectUri?code=...&state=...} to an activity
     * (the app's own one for {@link BrowserType#CHROME_CUSTOM_TAB}).
     */
    public static void authenticate(Map<String, String> parameters, BrowserType browserType, Activity activity,
                                    ConnectCallback callback) {
        String code = UUID.randomUUID().toString();
        String state = UUID.randomUUID().toString();
        String scope = parameters != null ? parameters.get("scope") : null;
        Uri redirect;
        synchronized (ConnectSdk.class) {
            prefs().edit()
                    .putString(KEY_PENDING_CODE, code)
                    .putString(KEY_PENDING_STATE, state)
                    .putString(KEY_PENDING_SCOPE, scope)
                    .apply();
            redirect = Uri.parse(sRedirectUri).buildUpon()
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("state", state)
                    .build();
        }
        if (callback != null) {
            redeem(redirect, scope, callback);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, redirect);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (browserType == BrowserType.CHROME_CUSTOM_TAB) {
            intent.setPackage(activity.getPackageName());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity handles the redirect URI " + sRedirectUri);
        }
    }

    /** As {@link #handleRedirectUriCallIfPresent(Intent, String, ConnectCallback)}, keeping the requested scope. */
    public static void handleRedirectUriCallIfPresent(Intent intent, ConnectCallback callback) {
        handleRedirectUriCallIfPresent(intent, null, callback);
    }

    /**
     * Does nothing unless the intent's data is a call to the redirect URI. Then an "error"
     * parameter, or a code or state that is not the pending one, answers onError with a map
     * holding "error"; a valid code signs the local user in and answers onSuccess with the tokens.
     */
    public static void handleRedirectUriCallIfPresent(Intent intent, String expectedScope, ConnectCallback callback) {
        Uri data = intent != null ? intent.getData() : null;
        String redirectUri = getRedirectUri();
        if (data == null || redirectUri == null || !data.toString().startsWith(redirectUri)) {
            return;
        }
        redeem(data, expectedScope, callback);
    }

    private static void redeem(Uri redirect, String expectedScope, ConnectCallback callback) {
        String error = redirect.getQueryParameter("error");
        ConnectTokensTO tokens = null;
        synchronized (ConnectSdk.class) {
            SharedPreferences prefs = prefs();
            String pendingCode = prefs.getString(KEY_PENDING_CODE, null);
            String pendingState = prefs.getString(KEY_PENDING_STATE, null);
            String scope = expectedScope != null ? expectedScope : prefs.getString(KEY_PENDING_SCOPE, null);
            if (error == null) {
                String code = redirect.getQueryParameter("code");
                String state = redirect.getQueryParameter("state");
                if (code == null || !code.equals(pendingCode) || state == null || !state.equals(pendingState)) {
                    error = "invalid_grant";
                } else {
                    // A code is good for one exchange only.
                    prefs.edit().remove(KEY_PENDING_CODE).remove(KEY_PENDING_STATE).remove(KEY_PENDING_SCOPE).apply();
                    String subject = System.getProperty("connect.stub.subject", "local-user");
                    String email = System.getProperty("connect.stub.email", "user@example.invalid");
                    String phone = System.getProperty("connect.stub.phone", "");
                    prefs.edit()
                            .putString(KEY_SUBJECT, subject)
                            .putString(KEY_EMAIL, email)
                            .putString(KEY_PHONE, phone)
                            .putString(KEY_SCOPE, scope)
                            .apply();
                    tokens = issueAndStore();
                }
            }
        }
        if (tokens != null) {
            callback.onSuccess(tokens);
        } else {
            Map<String, String> errorData = new HashMap<>();
            errorData.put("error", error);
            callback.onError(errorData);
        }
    }

    /** The stored access token, or null when no user is signed in. */
    public static synchronized String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, null);
    }

    /** When the stored access token expires, or null when no user is signed in. */
    public static synchronized Date getAccessTokenExpirationTime() {
        SharedPreferences prefs = prefs();
        return prefs.contains(KEY_EXPIRES_AT) ? new Date(prefs.getLong(KEY_EXPIRES_AT, 0L)) : null;
    }

    /** The stored id token, or null when no user is signed in. */
    public static synchronized IdToken getIdToken() {
        String idToken = prefs().getString(KEY_ID_TOKEN, null);
        return idToken != null ? new IdToken(idToken) : null;
    }

    /** Answers the stored access token while it is unexpired, otherwise refreshes it first. */
    public static void getValidAccessToken(AccessTokenCallback callback) {
        String accessToken;
        synchronized (ConnectSdk.class) {
            SharedPreferences prefs = prefs();
            if (prefs.getString(KEY_REFRESH_TOKEN, null) == null) {
                accessToken = null;
            } else if (prefs.getLong(KEY_EXPIRES_AT, 0L) > System.currentTimeMillis()) {
                accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
            } else {
                accessToken = issueAndStore().getAccessToken();
            }
        }
        if (accessToken == null) {
            callback.noSignedInUser();
        } else {
            callback.success(accessToken);
        }
    }

    /** Issues fresh tokens for the signed-in user with the stored refresh token. */
    public static void updateTokens(AccessTokenCallback callback) {
        ConnectTokensTO tokens = null;
        synchronized (ConnectSdk.class) {
            if (prefs().getString(KEY_REFRESH_TOKEN, null) != null) {
                tokens = issueAndStore();
            }
        }
        if (tokens == null) {
            callback.noSignedInUser();
        } else {
            callback.success(tokens.getAccessToken());
        }
    }

    /** Forgets the signed-in user, the tokens and any pending sign-in. */
    public static synchronized void logout() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) {
            throw new IllegalStateException("ConnectSdk.sdkInitialize must be called first");
        }
        return sPrefs;
    }

    /** Issues tokens for the stored local user and stores them; the caller holds the class lock. */
    private static ConnectTokensTO issueAndStore() {
        SharedPreferences prefs = prefs();
        String subject = prefs.getString(KEY_SUBJECT, null);
        String email = prefs.getString(KEY_EMAIL, null);
        String phone = prefs.getString(KEY_PHONE, "");
        String scope = prefs.getString(KEY_SCOPE, null);
        long now = System.currentTimeMillis();
        long issuedAt = now / 1000;
        long expiresAt = issuedAt + TOKEN_LIFETIME_SECONDS;
        String issuer = "local:" + sIdProvider.name().toLowerCase(Locale.ROOT) + (sUseStaging ? ":staging" : "");
        try {
            JSONObject access = new JSONObject()
                    .put("iss", issuer)
                    .put("sub", subject)
                    .put("extsub", subject)
                    .put("aud", sClientId)
                    .put("iat", issuedAt)
                    .put("exp", expiresAt);
            if (scope != null) {
                access.put("scope", scope);
            }
            JSONObject id = new JSONObject()
                    .put("iss", issuer)
                    .put("sub", subject)
                    .put("aud", sClientId)
                    .put("iat", issuedAt)
                    .put("exp", expiresAt)
                    .put("preferred_username", email)
                    .put("email", email);
            if (!phone.isEmpty()) {
                id.put("phone_number", phone);
            }
            ConnectTokensTO tokens = new ConnectTokensTO(unsignedJwt(access), unsignedJwt(id),
                    "local-refresh-" + UUID.randomUUID(), TOKEN_LIFETIME_SECONDS);
            prefs.edit()
                    .putString(KEY_ACCESS_TOKEN, tokens.getAccessToken())
                    .putString(KEY_ID_TOKEN, tokens.getIdToken())
                    .putString(KEY_REFRESH_TOKEN, tokens.getRefreshToken())
                    .putLong(KEY_EXPIRES_AT, now + tokens.getExpiresIn() * 1000)
                    .apply();
            return tokens;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** header.payload. with base64url parts and an empty signature ("alg":"none"). */
    private static String unsignedJwt(JSONObject payload) throws JSONException {
        JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
        return base64Url(header.toString()) + "." + base64Url(payload.toString()) + ".";
    }

    private static String base64Url(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
