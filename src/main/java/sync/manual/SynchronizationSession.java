/*
 * Keeps per-database sent and received counters in maps keyed by database id, plus a list of
 * reported errors. Every method is synchronized on the session, so counter updates from the
 * service callback and reads from elsewhere do not interleave. A database that was never counted
 * reads as zero.
 */
package sync.manual;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import sync.service.rpc.ErrorCodes;

/**
 * Counts of one sync session: the changes sent and received per database, and the errors
 * reported, each as {@code {code, description}}.
 */
public class SynchronizationSession {
    private final Context mContext;
    private final HashMap<Long, Integer> mSent = new HashMap<Long, Integer>();
    private final HashMap<Long, Integer> mReceived = new HashMap<Long, Integer>();
    private final ArrayList<String[]> mErrors = new ArrayList<String[]>();

    public SynchronizationSession(Context context) {
        mContext = context;
    }

    public synchronized void addSent(long database) {
        // Reads through getSentById so that a missing entry starts at 0; the nested call re-enters
        // the same lock.
        mSent.put(database, getSentById(database) + 1);
    }

    public synchronized void addReceived(long database) {
        mReceived.put(database, getReceivedById(database) + 1);
    }

    public synchronized void addError(int errorCode) {
        // The code is shown as its low 16 bits, so -1 becomes "65535", while the description is
        // looked up from the full value.
        mErrors.add(new String[] { String.valueOf(0xFFFF & errorCode), ErrorCodes.getErrorAsString(errorCode) });
    }

    public synchronized int getSentById(long database) {
        Integer sent = mSent.get(database);
        return (sent != null) ? sent : 0;
    }

    public synchronized int getReceivedById(long database) {
        Integer received = mReceived.get(database);
        return (received != null) ? received : 0;
    }

    public synchronized ArrayList<String[]> getErrors() {
        // Returns a copy so callers can iterate while errors are still being added; the String
        // arrays inside are shared.
        return new ArrayList<String[]>(mErrors);
    }
}
