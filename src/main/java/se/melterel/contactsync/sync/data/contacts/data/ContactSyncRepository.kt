package se.melterel.contactsync.sync.data.contacts.data

import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer
import se.melterel.contactsync.sync.data.contacts.entity.RawContact

/** Interface for [ContactRepository] with functions used to sync contacts.  */
interface ContactSyncRepository : ContactRepository {

    /**
     * Get all contacts in [contactContainer] that have changed.
     */
    fun getAllChangedContacts(contactContainer: ContactContainer): MutableList<RawContact>
    /**
     * Takes the same container as getAllChangedContacts and reports the outcome as a Boolean.
     */
    fun persistSync(contactContainer: ContactContainer): Boolean
}
