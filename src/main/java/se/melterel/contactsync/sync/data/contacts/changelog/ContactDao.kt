package se.melterel.contactsync.sync.data.contacts.changelog

import se.melterel.contactsync.sync.data.contacts.entity.HashedContact

/**
 * Every query and bulk update is scoped by account name and type. Contacts of other accounts are
 * never touched.
 */
interface ContactDao {
    fun insertNewContacts(contacts: List<HashedContact>): List<Long>

    fun updateExistingContacts(updates: List<HashedContact>)

    fun getOutOfSyncContacts(accountName: String, accountType: String): List<HashedContact>

    fun getAllContacts(accountName: String, accountType: String): List<HashedContact>

    fun getAllContactsForComparison(accountName: String, accountType: String): List<HashedContact>

    fun insertOrUpdateContacts(contacts: List<HashedContact>): List<Long>

    /**
     * Account arguments come first here. ContactHashTable takes currentIds first, and
     * ContactDaoWrapper reorders the arguments between the two.
     */
    fun markDeletedContactsNotIn(accountName: String, accountType: String, currentIds: List<Long>, timestamp: Long): Int

    fun deleteContactsMarkedForDeletion(accountName: String, accountType: String): Int

    fun markAllSynced(accountName: String, accountType: String, timestamp: Long): Int

    /**
     * Retrieves a single HashedContact by raw contact id and account.
     *
     * @param rawContactId The raw contact id.
     * @param accountName The account name to filter by.
     * @param accountType The account type to filter by.
     * @return The HashedContact for the given id, or null if not found.
     */
    fun getHashedContact(rawContactId: Long, accountName: String, accountType: String): HashedContact?
}
