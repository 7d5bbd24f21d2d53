package se.melterel.contactsync.repository;

import se.melterel.contactsync.entity.Device;

/**
 * Describes this handset to the servers.
 */
public interface DeviceRepository {

    /**
     * Builds a fresh description of the device on each call, with a persisted device id that is
     * created on first use.
     */
    Device loadDevice();

    /**
     * Forgets the persisted device id, so the next {@link #loadDevice()} creates a new one.
     */
    void clearDevice();
}
