// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.talrimex.connect.BrowserType;
import com.talrimex.connect.ConnectSdk;
import com.talrimex.connect.id.Claims;
import com.talrimex.connect.utils.ClaimsParameterFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * What a login button asks for, and the start of the sign-in on a click.
 */
final class LoginRequest {
    String scopeTokens;
    Claims claims;
    String acrValues;
    Map<String, String> extraLoginParameters;
    /**
     * Kept as set; the local sign-in answers through the redirect URI (onNewIntent), not through
     * onActivityResult.
     */
    int requestCode;

    /** Starts the sign-in from the activity that hosts the button's context. */
    void start(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalStateException("A login button must live in an activity");
        }
        ConnectSdk.authenticate(parameters(), BrowserType.CHROME_CUSTOM_TAB, activity, null);
    }

    private Map<String, String> parameters() {
        Map<String, String> parameters = new HashMap<>();
        if (scopeTokens != null) {
            parameters.put("scope", scopeTokens);
        }
        if (claims != null) {
            parameters.put("claims", ClaimsParameterFormatter.asJson(claims));
        }
        if (acrValues != null) {
            parameters.put("acr_values", acrValues);
        }
        if (extraLoginParameters != null) {
            parameters.putAll(extraLoginParameters);
        }
        return parameters;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
