// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.id;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A serialized JWT id token (header.payload.signature) and the claims read from its payload.
 */
public class IdToken {
    private final String serializedSignedJwt;
    private final JSONObject claims;

    /**
     * @throws IllegalArgumentException when the string is not JWT-shaped or its payload is not JSON
     */
    public IdToken(String serializedSignedJwt) {
        String[] parts = serializedSignedJwt.split("\\.", -1);
        if (parts.length < 2) {
            throw new IllegalArgumentException("Not a JWT: expected header.payload.signature");
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE);
            this.claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Unreadable JWT payload", e);
        }
        this.serializedSignedJwt = serializedSignedJwt;
    }

    public String getSerializedSignedJwt() {
        return serializedSignedJwt;
    }

    /** The "email" claim, or null when the token has none. */
    public String getEmail() {
        return claims.optString("email", null);
    }

    /** The "phone_number" claim, or null when the token has none. */
    public String getPhoneNumber() {
        return claims.optString("phone_number", null);
    }
}
