/*
 * Declares the storage operations on contacts, each scoped to a ContactContainer and addressing
 * contacts by String id. Writes take a ContactDTO and return the stored RawContact, or null; reads
 * return RawContact lists or a single nullable RawContact. Only clearRepository and editContact
 * declare SyncException.ContentProviderError, while deleteContact and clearRepository report their
 * outcome as a Boolean.
 */
package se.melterel.contactsync.sync.data.contacts.data

import se.melterel.contactsync.exception.SyncException
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact

interface ContactRepository {

    fun deleteContact(contactContainer: ContactContainer, id: String): Boolean

    @Throws(SyncException.ContentProviderError::class)
    fun clearRepository(contactContainer: ContactContainer): Boolean

    /**
     * Inserts a Contact to the container
     */
    fun insertContact(
        contactContainer: ContactContainer,
        contact: ContactDTO,
    ): RawContact?

    /**
     * Edits the attributes of a contact with id
     */
    @Throws(SyncException.ContentProviderError::class)
    fun editContact(
        contactContainer: ContactContainer,
        id: String,
        contact: ContactDTO
    ): RawContact?

    /**
     * Retrieves all contacts
     */
    fun getAll(contactContainer: ContactContainer): List<RawContact>
    /**
     * Fetches several contacts in one call, each identified by one of the given ids.
     */
    fun getContactsFromIds(
        contactContainer: ContactContainer,
        ids: List<String>
    ): List<RawContact>

    fun getContact(
        contactContainer: ContactContainer,
        id: String
    ): RawContact?
}
