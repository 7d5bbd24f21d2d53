/*
 * Describes one account's contact store: only accounts of type com.google require a group, and
 * folderId joins name and type behind a "con-" prefix.
 */
package se.melterel.contactsync.sync.data.contacts.entity

data class ContactContainer(
    val accountName: String,
    val accountType: String,
    val isSyncAdapter: Boolean
) {

    val isGroupRequired: Boolean
        get() = "com.google" == accountType

    val folderId: String
        get() = "con-$accountName:$accountType"
}
