package app.callerid;

import java.util.List;

/**
 * Blocking access to the stored caller ids; CallerIdInteractorImpl calls it off the main thread.
 */
public interface CallerIdDatabaseRepository {

    List<CallerId> getAllCallerIds();

    /**
     * Returns the row id, 0 when nothing was stored.
     */
    long addCallerId(CallerId callerId);

    boolean updateCallerId(CallerId callerId);

    CallerId getCallerIdByNumber(String phoneNumber);

    CallerId getCallerIdById(long id);

    boolean removeCallerId(CallerId callerId);
}
