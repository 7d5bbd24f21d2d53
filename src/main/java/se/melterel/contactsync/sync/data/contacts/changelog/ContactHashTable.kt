/*
 * Declares the change-log operations that sync code runs on stored contacts; most of them are
 * filtered by account name and account type, while insertOrUpdateContacts takes only the contacts.
 * ContactDaoWrapper implements it by delegating to a ContactDao.
 */
package se.melterel.contactsync.sync.data.contacts.changelog

import se.melterel.contactsync.exception.SyncException
import se.melterel.contactsync.sync.data.contacts.entity.HashedContact

interface ContactHashTable {
    @Throws(SyncException.DatabaseError::class)
    fun deleteContactsMarkedForDeletion(accountName: String, accountType: String): Int
    fun insertOrUpdateContacts(contacts: List<HashedContact>): List<Long>
    /**
     * This parameter order differs from ContactDao.markDeletedContactsNotIn, which takes
     * currentIds after the account, so implementations must reorder.
     */
    fun markDeletedContactsNotIn(
        currentIds: List<Long>,
        accountName: String,
        accountType: String,
        timestamp: Long
    ): Int
    fun getOutOfSyncContacts(accountName: String, accountType: String): List<HashedContact>
    @Throws(SyncException.DatabaseError::class)
    fun markAllSynced(accountName: String, accountType: String, timestamp: Long): Int
    fun getAllContacts(accountName: String, accountType: String): List<HashedContact>
    @Throws(SyncException.DatabaseError::class)
    fun getHashedContact(rawContactId: Long, accountName: String, accountType: String): HashedContact?
}
