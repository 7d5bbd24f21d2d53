package se.melterel.contactsync.log;

import java.util.ArrayList;

/**
 * Collects the lines that {@link Log} writes while it is set as the client logger, for the client
 * log file of a sync.
 */
public interface ClientLogger {
    ArrayList<String> getLog();

    void startLogger();

    void stopLogger();

    void addMessage(String tag, String msg);

    long getStartTime();

    void clear();
}
