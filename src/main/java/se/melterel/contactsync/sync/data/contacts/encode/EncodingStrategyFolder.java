/*
 * Turns a FolderDTO into an IItem with the folder content type, the DTO's parent and folder ids,
 * and a body built by FolderDomainConverter followed by FolderEncoder.
 */
package se.melterel.contactsync.sync.data.contacts.encode;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.folder.FolderDTO;
import se.melterel.contactsync.sync.data.folder.FolderDomainConverter;
import se.melterel.contactsync.sync.engine.pim.folder.FolderEncoder;
import se.melterel.contactsync.sync.rpc.IItem;

public class EncodingStrategyFolder implements EncodingStrategy<FolderDTO> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EncodingStrategyFolder.class);

    @Override
    public IItem encode(FolderDTO folderDTO) throws IOException {
        LOGGER.info("encoding folderDTO {}", folderDTO.toString());
        IItem item = new IItem();
        item.contentType = "application/vnd.omads-folder+xml";
        item.parentId = folderDTO.getParentId();
        item.data = serialize(folderDTO);
        // The size is read from the encoded bytes, so it has to be set after data is assigned.
        item.size = item.data.length;
        item.id = folderDTO.getFolderId();

        return item;
    }

    private byte[] serialize(FolderDTO entity) throws IOException {
        if (entity == null) {
            throw new IllegalArgumentException("entity to serialize is null");
        }
        // The DTO is first turned into folder data, and FolderEncoder then produces the bytes from
        // that, not from the DTO directly.
        return FolderEncoder.encode(FolderDomainConverter.toFolderData(entity));
    }
}
