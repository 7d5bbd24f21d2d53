package se.melterel.contactsync.sync.maintenance;

/**
 * Housekeeping of the sync library's own data on the device, run by the maintenance worker.
 */
public interface SyncLibraryMaintenance {
    /**
     * Makes the sync account's contacts that belong to no group visible in the contacts app,
     * unless a visibility setting for the account already exists.
     */
    void setGroupedVisible();
}
