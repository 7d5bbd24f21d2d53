package se.melterel.contactsync.sync.session;

/**
 * Credentials of a sync session and the server's authentication challenge (type, format and
 * nonce), plus a count of rejected attempts.
 */
public interface Authentication {

    /**
     * @return the user the credentials belong to
     */
    String getPrincipal();

    /**
     * @return the secret sent for the principal
     */
    String getCredentials();

    /**
     * @return SyncML authentication type, for example "syncml:auth-basic" or "syncml:auth-md5"
     */
    String getAuthenticationType();

    void setAuthenticationType(String type);

    /**
     * @return encoding of the credentials, for example "b64"
     */
    String getAuthenticationFormat();

    void setAuthenticationFormat(String format);

    /**
     * @return the decoded nonce of the last MD5 challenge, or null
     */
    byte[] getDigestNonce();

    void setDigestNonce(byte[] nonce);

    /**
     * @return how many times the server rejected the credentials in this session
     */
    int getAuthenticationFailures();

    void increaseNumberOfAuthenticationFailures();
}
