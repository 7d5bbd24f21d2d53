package se.melterel.contactsync.sync.session;

/**
 * Counts the changes of a sync session and derives the progress from them.
 * <p>
 * The engine passes the kind of each item it counts: {@link #ADD} for an Add received from the
 * server, {@link #REPLACE} for a Replace and {@link #DELETE} for a Delete. Every call counts one
 * item; the kinds are kept for the session summary.
 */
public class SyncStatistics {

    public static final int ADD = 0;
    public static final int REPLACE = 1;
    public static final int DELETE = 2;

    private int numberOfClientChanges;
    private int numberOfServerChanges;
    private final int[] sentItems = new int[3];
    private final int[] receivedItems = new int[3];

    /**
     * @param kind {@link #ADD}, {@link #REPLACE} or {@link #DELETE}
     */
    public void increaseNumberOfSentItems(int kind) {
        sentItems[checkKind(kind)]++;
    }

    /**
     * @param kind {@link #ADD}, {@link #REPLACE} or {@link #DELETE}
     */
    public void increaseNumberOfReceivedItems(int kind) {
        receivedItems[checkKind(kind)]++;
    }

    public void setNumberOfClientChanges(int numberOfClientChanges) {
        this.numberOfClientChanges = Math.max(0, numberOfClientChanges);
    }

    public void setNumberOfServerChanges(int numberOfServerChanges) {
        this.numberOfServerChanges = Math.max(0, numberOfServerChanges);
    }

    /**
     * Items sent and received so far, in percent (0 to 100) of the client changes plus the
     * changes the server announced. 0 while no change is known.
     */
    public int getProgress() {
        final int total = numberOfClientChanges + numberOfServerChanges;
        if (total == 0) {
            return 0;
        }
        final long done = (long) sum(sentItems) + sum(receivedItems);
        return (int) Math.min(100L, done * 100L / total);
    }

    private static int checkKind(int kind) {
        if (kind < ADD || kind > DELETE) {
            throw new IllegalArgumentException("Unknown item kind: " + kind);
        }
        return kind;
    }

    private static int sum(int[] counts) {
        int sum = 0;
        for (int count : counts) {
            sum += count;
        }
        return sum;
    }

    @Override
    public String toString() {
        return "SyncStatistics{clientChanges=" + numberOfClientChanges
                + ", serverChanges=" + numberOfServerChanges
                + ", sent(replace/delete)=" + sentItems[REPLACE] + "/" + sentItems[DELETE]
                + ", received(add/replace/delete)=" + receivedItems[ADD] + "/" + receivedItems[REPLACE]
                + "/" + receivedItems[DELETE] + ", progress=" + getProgress() + "}";
    }
}
