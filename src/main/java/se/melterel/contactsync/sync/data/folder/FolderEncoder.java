/*
 * Turns a FolderItem into an RPC IItem tagged with the OMA DS folder content type, keeping the
 * folder id and parent id. A deleted item carries no payload and sets the delete flag. Any other
 * item is serialized by converting it to the engine's folder type and encoding that. An
 * IOException during encoding is logged and rethrown as a RemoteException.
 */
package se.melterel.contactsync.sync.data.folder;

import android.os.RemoteException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.impl.FolderDomainConverter;
import se.melterel.contactsync.sync.data.impl.FolderItem;
import se.melterel.contactsync.sync.rpc.IItem;

public final class FolderEncoder {

    private static final Logger logger = LoggerFactory.getLogger(FolderEncoder.class);

    private FolderEncoder() {

    }

    /**
     * Encodes a Folder into an IItem.
     *
     * @param folderItem the Folder to encode
     * @return IItem
     * @throws RemoteException if the Folder could not be serialized
     */
    public static IItem encode(FolderItem folderItem) throws RemoteException {
        final IItem rpcItem = new IItem();
        rpcItem.id = folderItem.getFolderId();
        rpcItem.contentType = "application/vnd.omads-folder+xml";

        // A deleted item still keeps its parent id, but it has null data and size 0.
        if (folderItem.isDeleted()) {
            logger.info("Deleted is set (with parent /)!");
            rpcItem.parentId = folderItem.getParentId();
            rpcItem.data = null;
            rpcItem.size = 0;
            rpcItem.delete = true;
        } else {
            rpcItem.parentId = folderItem.getParentId();
            rpcItem.data = serialize(folderItem);
            // The size is the byte length of the serialized payload, so it always matches data.
            rpcItem.size = rpcItem.data.length;
        }


        return rpcItem;
    }

    private static byte[] serialize(FolderItem folder) throws RemoteException {
        try {
            // The engine encoder has the same simple name as this class, so it must be fully
            // qualified here.
            return se.melterel.contactsync.sync.engine.pim.folder.FolderEncoder.encode(FolderDomainConverter.toFolder(folder));
        } catch (IOException e) {
            logger.error("Error encoding Folder due to: " + e.getMessage());
            // The IOException message is only logged; the RemoteException carries no cause or
            // message.
            throw new RemoteException();
        }
    }
}
