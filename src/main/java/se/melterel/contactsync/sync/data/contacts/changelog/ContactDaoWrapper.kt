/*
 * Adapts a ContactDao to the ContactHashTable interface for the contact_changelog table. Each
 * method makes exactly one DAO call inside DaoSafeExecutor.runSafe, labelled with an operation
 * kind, the table name and the DAO method name, and returns the DAO's result unchanged. Any
 * Exception the DAO raises reaches callers as SyncException.DatabaseError carrying those labels.
 */
package se.melterel.contactsync.sync.data.contacts.changelog

import se.melterel.contactsync.exception.SyncException
import se.melterel.contactsync.sync.data.contacts.entity.HashedContact

class ContactDaoWrapper (
    private val contactDao: ContactDao
): ContactHashTable {
    override fun getAllContacts(accountName: String, accountType: String): List<HashedContact> {
        return DaoSafeExecutor.runSafe("query", "contact_changelog", "ContactDao.getAllContacts") {
            contactDao.getAllContacts(accountName, accountType)
        }
    }

    @Throws(SyncException.DatabaseError::class)
    override fun getHashedContact(rawContactId: Long, accountName: String, accountType: String): HashedContact? {
        return DaoSafeExecutor.runSafe("query", "contact_changelog", "ContactDao.getHashedContact") {
            contactDao.getHashedContact(rawContactId, accountName, accountType)
        }
    }

    override fun insertOrUpdateContacts(contacts: List<HashedContact>): List<Long> {
        return DaoSafeExecutor.runSafe("upsert", "contact_changelog", "ContactDao.insertOrUpdateContacts") {
            contactDao.insertOrUpdateContacts(contacts)
        }
    }
    /**
     * The interface takes currentIds first but the DAO takes it third, so the arguments are
     * reordered here: (ids, name, type, ts) becomes (name, type, ids, ts). accountName and
     * accountType are both String, so swapping those two would still compile.
     */
    override fun markDeletedContactsNotIn (currentIds: List<Long>, accountName: String, accountType: String, timestamp: Long): Int {
        return DaoSafeExecutor.runSafe("update", "contact_changelog", "ContactDao.markDeletedContactsNotIn") {
            contactDao.markDeletedContactsNotIn(accountName, accountType, currentIds, timestamp)
        }
    }
    override fun getOutOfSyncContacts(accountName: String, accountType: String): List<HashedContact> {
        return DaoSafeExecutor.runSafe("query", "contact_changelog", "ContactDao.getOutOfSyncContacts") {
            contactDao.getOutOfSyncContacts(accountName, accountType)
        }
    }
    @Throws(SyncException.DatabaseError::class)
    override fun deleteContactsMarkedForDeletion(accountName: String, accountType: String): Int {
        return DaoSafeExecutor.runSafe("delete", "contact_changelog", "ContactDao.deleteContactsMarkedForDeletion") {
            contactDao.deleteContactsMarkedForDeletion(accountName, accountType)
        }
    }
    @Throws(SyncException.DatabaseError::class)
    override fun markAllSynced(accountName: String, accountType: String, timestamp: Long): Int {
        return DaoSafeExecutor.runSafe("update", "contact_changelog", "ContactDao.markAllSynced") {
            contactDao.markAllSynced(accountName, accountType, timestamp)
        }
    }
}
