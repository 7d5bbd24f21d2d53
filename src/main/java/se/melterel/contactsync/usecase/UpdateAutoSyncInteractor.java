package se.melterel.contactsync.usecase;

/**
 * Turns automatic sync on or off.
 */
public interface UpdateAutoSyncInteractor {

    /**
     * Stores the choice and schedules or cancels the automatic sync to match it.
     */
    void execute(boolean autoSync);
}
