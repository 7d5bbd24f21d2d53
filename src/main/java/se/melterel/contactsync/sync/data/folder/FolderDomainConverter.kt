/*
 * Maps a contact container to a FolderDTO, and a FolderDTO to a sync-engine Folder. In the DTO,
 * the folder name joins account name and type, the parent is always the root "/", and the default
 * flag comes from the container's sync-adapter flag. toFolderData then copies these fields into
 * named extensions on a new Folder.
 */
package se.melterel.contactsync.sync.data.folder

import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer
import se.melterel.contactsync.sync.engine.pim.folder.Extension
import se.melterel.contactsync.sync.engine.pim.folder.Folder

object FolderDomainConverter {

    private const val PARAM_SYNC_ACCOUNT = "X-SYNC-ACCOUNT"
    private const val PARAM_DELETED = "deleted"
    private const val PARAM_SYNC_ACCOUNT_TYPE = "X-SYNC-ACCOUNT-TYPE"
    private const val PARAM_DEFAULT_ACCOUNT = "X-SYNC-ACCOUNT-DEFAULT"
    private const val PARAM_ID = "id"
    private const val PARAM_PARENT_ID = "parent_id"
    private const val ROOT_FOLDER = "/"
    private const val CONTACTS_PREFIX = "con"

    @JvmStatic
    fun toFolderItem(contactContainer: ContactContainer): FolderDTO {
        // For example, account name "a" with type "b" gives the folder name "a:b".
        return FolderDTO(
            contactContainer.accountName + ":" + contactContainer.accountType,
            contactContainer.folderId, contactContainer.accountName, contactContainer.accountType,
            ROOT_FOLDER, contactContainer.isSyncAdapter
        )
    }

    @JvmStatic
    fun toFolderData(folderDTO: FolderDTO): Folder {
        val folder = Folder()
        folder.name = folderDTO.folderName

        val extensionSet = HashSet<Extension>()
        extensionSet.add(Extension(PARAM_ID, folderDTO.folderId))
        extensionSet.add(Extension(PARAM_SYNC_ACCOUNT, folderDTO.folderSyncAccountName))
        extensionSet.add(Extension(PARAM_SYNC_ACCOUNT_TYPE, folderDTO.folderSyncAccountType))
        extensionSet.add(Extension(PARAM_PARENT_ID, folderDTO.parentId))
        // Only a default folder gets this extension; a non-default folder carries none at all
        // rather than "false".
        if (folderDTO.isDefault) {
            extensionSet.add(Extension(PARAM_DEFAULT_ACCOUNT, "true"))
        }
        folder.extensions = extensionSet


        return folder
    }
}
