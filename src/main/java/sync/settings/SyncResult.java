package sync.settings;

/**
 * Result codes of a sync run as stored on the sync account.
 */
public final class SyncResult {

    /** No sync has finished yet. */
    public static final int NEVER_SYNCED = -1;
    public static final int SUCCESSFUL = 0;
    public static final int FAILED = 1;
    /** The run was cancelled before it finished. */
    public static final int CANCELLED = 2;

    private SyncResult() {
    }

    /**
     * Returns the name of a result code for logs, for example "SUCCESSFUL" for 0. Unknown codes
     * give "UNKNOWN(code)".
     */
    public static String asString(int result) {
        switch (result) {
            case NEVER_SYNCED:
                return "NEVER_SYNCED";
            case SUCCESSFUL:
                return "SUCCESSFUL";
            case FAILED:
                return "FAILED";
            case CANCELLED:
                return "CANCELLED";
            default:
                return "UNKNOWN(" + result + ")";
        }
    }
}
