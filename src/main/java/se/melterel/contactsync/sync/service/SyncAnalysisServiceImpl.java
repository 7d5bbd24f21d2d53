package se.melterel.contactsync.sync.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.contacts.data.ContactSyncRepository;
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;
import se.melterel.contactsync.sync.data.contacts.entity.RawContact;
import se.melterel.contactsync.sync.data.folder.FolderDomainConverter;

/**
 * Each account is sent as a folder item, so that the server knows the folder before the
 * account's contacts refer to it as their parent. A two-way sync then sends the contacts that the
 * change log reports as added, changed or deleted; a slow sync sends every contact of the
 * account.
 */
public class SyncAnalysisServiceImpl implements SyncAnalysisService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncAnalysisServiceImpl.class);

    private final ContactSyncRepository mContactSyncRepository;

    public SyncAnalysisServiceImpl(ContactSyncRepository contactSyncRepository) {
        mContactSyncRepository = contactSyncRepository;
    }

    @Override
    public List<Object> getAllClientChanges(Map<String, ContactContainer> contactContainers, boolean isTwoWaySync, String nextAnchor) {
        LOGGER.info("Analysing client changes for {} sync with next anchor {}.", isTwoWaySync ? "two-way" : "slow", nextAnchor);
        final List<Object> clientChanges = new ArrayList<>();
        for (ContactContainer contactContainer : contactContainers.values()) {
            clientChanges.add(FolderDomainConverter.toFolderItem(contactContainer));

            final List<RawContact> contacts = isTwoWaySync
                    ? mContactSyncRepository.getAllChangedContacts(contactContainer)
                    : mContactSyncRepository.getAll(contactContainer);
            LOGGER.info("Account {} has {} contacts to send.", contactContainer.getFolderId(), contacts.size());
            clientChanges.addAll(contacts);
        }
        return clientChanges;
    }
}
