package se.melterel.contactsync.telenorcommonlibrary.entity;

/**
 * Why a caller ID subscription check or purchase failed. A code may carry a free-text reason for
 * analytics; since the constants are shared, setReason replaces the reason of every holder of
 * that constant.
 */
public enum CallerIDErrorCode {
    /** No network, or the request did not complete. */
    NETWORK_ERROR,
    /** The access token could not be refreshed. */
    REFRESH_TOKEN_FAILED,
    /** The server is busy (HTTP 429 or 503); the check should be retried later. */
    CHECK_BACK_LATER,
    /** A check for this user is already running on the server (HTTP 409). */
    CHECK_IS_ALREADY_RUNNING,
    /** The server rejected the user's credentials (HTTP 401 or 403). */
    UNAUTHORIZED,
    /** Any other HTTP error status; the reason holds the code. */
    HTTP_ERROR,
    /** The remote settings needed for the check could not be read. */
    REMOTESETTING_CHECK_FAILED,
    /** The billing service could not be reached. */
    NO_PLAYSTORE_CONNECTION,
    /** The store offered none of the requested subscriptions. */
    NO_AVAILABLE_PLAYSTORE_SKUS,
    /** No valid store purchase was found or completed. */
    NO_PLAYSTORE_PURCHASES,
    /** A store purchase is waiting for payment. */
    PLAYSTORE_PURCHASE_PENDING,
    /** The user cancelled the purchase flow. */
    PURCHASE_CANCELLED;

    /**
     * Extra detail for logs and analytics; null when none was set.
     */
    public String reason;

    /**
     * Sets the reason and returns this code, so it can be passed on in one expression.
     */
    public CallerIDErrorCode setReason(String reason) {
        this.reason = reason;
        return this;
    }

    /**
     * Maps an HTTP error status to a code: 401 and 403 give UNAUTHORIZED, 409
     * CHECK_IS_ALREADY_RUNNING, 429 and 503 CHECK_BACK_LATER, anything else HTTP_ERROR with the
     * status as its reason.
     */
    public static CallerIDErrorCode fromHttpCode(int httpCode) {
        switch (httpCode) {
            case 401:
            case 403:
                return UNAUTHORIZED.setReason("http code = " + httpCode);
            case 409:
                return CHECK_IS_ALREADY_RUNNING;
            case 429:
            case 503:
                return CHECK_BACK_LATER;
            default:
                return HTTP_ERROR.setReason("http code = " + httpCode);
        }
    }
}
