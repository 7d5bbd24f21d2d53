package sync.service.log;

import java.util.ArrayList;

/**
 * Collects the lines that {@link Log} writes while a sync runs, for the client log that is sent
 * to the server.
 */
public interface ClientLogger {
    ArrayList< String > getLog();

    void startLogger();

    void stopLogger();

    boolean isStarted();

    void addMessage( String tag, String msg );

    long getStartTime();

    void clear();
}
