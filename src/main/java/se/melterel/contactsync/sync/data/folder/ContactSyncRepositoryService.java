/*
 * Declares the contract for building the map of contact containers to sync, keyed by folder id.
 */
package se.melterel.contactsync.sync.data.folder;

import java.util.Map;

import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;

public interface ContactSyncRepositoryService {

    Map<String, ContactContainer> loadContactContainers();
}
