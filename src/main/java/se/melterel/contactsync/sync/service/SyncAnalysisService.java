package se.melterel.contactsync.sync.service;

import java.util.List;
import java.util.Map;

import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;

/**
 * Works out what the client sends to the server in a sync session.
 */
public interface SyncAnalysisService {
    /**
     * @param contactContainers the synced contact accounts, keyed by folder id.
     * @param isTwoWaySync      true for a two-way sync, which sends only what changed since the
     *                          last sync; false for a slow sync, which sends everything.
     * @param nextAnchor        the anchor of the session being started.
     * @return the items to send, each of a type that the encoding context can encode: a folder
     * per account, followed by that account's contacts.
     */
    List<Object> getAllClientChanges(Map<String, ContactContainer> contactContainers, boolean isTwoWaySync, String nextAnchor);
}
