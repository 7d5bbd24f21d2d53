// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.id;

/**
 * One set of issued tokens: access token, id token, refresh token and the access token's
 * lifetime in seconds.
 */
public class ConnectTokensTO {
    private final String accessToken;
    private final String idToken;
    private final String refreshToken;
    private final long expiresIn;

    public ConnectTokensTO(String accessToken, String idToken, String refreshToken, long expiresIn) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
