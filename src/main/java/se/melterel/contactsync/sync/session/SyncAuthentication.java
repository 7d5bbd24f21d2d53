/*
 * Holds one session's credentials together with the challenge state that the server's answers
 * change. Principal and credentials are fixed when the object is built. Type, format and nonce are
 * replaced through the setters. The failure count only grows, so a new session needs a new
 * instance to count from zero again.
 */
package se.melterel.contactsync.sync.session;

/**
 * Authentication of a sync session with the user id as principal and the sync token as secret.
 * It starts with basic authentication in base64; a server challenge replaces type, format and
 * nonce.
 */
public class SyncAuthentication implements Authentication {

    /**
     * Default type until a challenge calls setAuthenticationType. Together with FORMAT_BASE64, it
     * makes the first attempt basic authentication in base64.
     */
    static final String TYPE_BASIC = "syncml:auth-basic";
    static final String FORMAT_BASE64 = "b64";

    private final String mPrincipal;
    private final String mCredentials;
    private String mAuthenticationType = TYPE_BASIC;
    private String mAuthenticationFormat = FORMAT_BASE64;
    /**
     * Null until a challenge sets it. The getter hands out this same array, so changes made
     * through it show up here.
     */
    private byte[] mDigestNonce;
    /**
     * Starts at 0, and each call to increaseNumberOfAuthenticationFailures adds one. Nothing in
     * this class lowers or resets it.
     */
    private int mAuthenticationFailures;

    public SyncAuthentication(String userId, String token) {
        mPrincipal = userId;
        mCredentials = token;
    }

    @Override
    public String getPrincipal() {
        return mPrincipal;
    }

    @Override
    public String getCredentials() {
        return mCredentials;
    }

    @Override
    public String getAuthenticationType() {
        return mAuthenticationType;
    }

    @Override
    public void setAuthenticationType(String type) {
        mAuthenticationType = type;
    }

    @Override
    public String getAuthenticationFormat() {
        return mAuthenticationFormat;
    }

    @Override
    public void setAuthenticationFormat(String format) {
        mAuthenticationFormat = format;
    }

    @Override
    public byte[] getDigestNonce() {
        return mDigestNonce;
    }

    @Override
    public void setDigestNonce(byte[] nonce) {
        mDigestNonce = nonce;
    }

    @Override
    public int getAuthenticationFailures() {
        return mAuthenticationFailures;
    }

    @Override
    public void increaseNumberOfAuthenticationFailures() {
        mAuthenticationFailures++;
    }

    /**
     * Leaves the credentials out.
     */
    @Override
    public String toString() {
        return "SyncAuthentication{principal=" + mPrincipal + ", type=" + mAuthenticationType
                + ", format=" + mAuthenticationFormat + ", failures=" + mAuthenticationFailures + "}";
    }
}
