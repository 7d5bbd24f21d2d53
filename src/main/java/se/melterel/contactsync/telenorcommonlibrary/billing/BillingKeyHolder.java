package se.melterel.contactsync.telenorcommonlibrary.billing;

/**
 * Supplies the app's Base64-encoded Play billing public key, used to verify purchase signatures.
 */
public interface BillingKeyHolder {

    /**
     * @return the X.509 public key in Base64, or an empty string when the app has none, in which
     * case no purchase verifies
     */
    String getPubKey();
}
