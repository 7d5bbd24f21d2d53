/*
 * Value holder for one contact folder's name, ids, sync account and default flag.
 */
package se.melterel.contactsync.sync.data.folder

data class FolderDTO(
    val folderName:String,
    val folderId:String,
    val folderSyncAccountName:String,
    val folderSyncAccountType:String,
    val parentId:String,
    val isDefault:Boolean,
)
