/*
 * Turns a sync error code into a short English text. The client's own codes are matched as whole
 * values first, and any other code is read by its low 16 bits only.
 */
package sync.service.rpc;

/**
 * Error codes of a sync: the low 16 bits hold a SyncML status code (RFC-style 4xx/5xx) or one of
 * the client's own codes below.
 */
public final class ErrorCodes {
    /**
     * These codes lie above the 16-bit range, so they are compared whole, before any masking.
     */
    public static final int ERROR_NETWORK = 0x10001;
    public static final int ERROR_CANCELLED = 0x10002;
    public static final int ERROR_INTERNAL = 0x10003;

    private ErrorCodes() {
    }

    public static String getErrorAsString(int errorCode) {
        switch (errorCode) {
            case ERROR_NETWORK: return "Network error";
            case ERROR_CANCELLED: return "Cancelled";
            case ERROR_INTERNAL: return "Internal error";
            default: break;
        }
        // Masking keeps the low 16 bits, so 0x10194 gives 0x194, which is 404, "Not found".
        switch (0xFFFF & errorCode) {
            case 400: return "Bad request";
            case 401: return "Invalid credentials";
            case 403: return "Forbidden";
            case 404: return "Not found";
            case 407: return "Missing credentials";
            case 408: return "Request timeout";
            case 412: return "Incomplete command";
            case 413: return "Request entity too large";
            case 417: return "Retry later";
            case 420: return "Device full";
            case 500: return "Command failed";
            case 503: return "Service unavailable";
            case 506: return "Processing error";
            case 508: return "Refresh required";
            case 511: return "Server failure";
            // Codes not named above show their number, so 0x101F6 gives "Error 502".
            default: return "Error " + (0xFFFF & errorCode);
        }
    }
}
