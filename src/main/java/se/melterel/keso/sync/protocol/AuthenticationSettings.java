package se.melterel.keso.sync.protocol;

/**
 * The authentication a SyncML session uses: the type and format of the credentials and the nonce
 * of MD5 digest authentication.
 */
public interface AuthenticationSettings {

    String getAuthenticationFormat();

    void setAuthenticationFormat(String format);

    String getAuthenticationType();

    void setAuthenticationType(String type);

    byte[] getDigestNonce();

    void setDigestNonce(byte[] nonce);
}
