// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.utils;

import com.talrimex.connect.id.Claims;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats {@link Claims} as the OpenID Connect "claims" request parameter: each claim is asked
 * for as essential in the userinfo member, e.g. {"userinfo":{"email":{"essential":true}}}.
 */
public final class ClaimsParameterFormatter {
    private ClaimsParameterFormatter() {
    }

    public static String asJson(Claims claims) {
        try {
            JSONObject userinfo = new JSONObject();
            for (String claim : claims.getClaimsAsSet()) {
                userinfo.put(claim, new JSONObject().put("essential", true));
            }
            return new JSONObject().put("userinfo", userinfo).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
