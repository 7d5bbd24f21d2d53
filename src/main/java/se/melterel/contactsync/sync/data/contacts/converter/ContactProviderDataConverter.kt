/*
 * Declares one contract for moving a contact between four shapes: ContactDTO, RawContact, lists of
 * ContactDataOperation and XVCard. Two methods build write operations from a ContactDTO, one of
 * them also taking the RawContact already stored. The others read a RawContact into a ContactDTO
 * or an XVCard, or turn a ContactDTO into an XVCard.
 */
package se.melterel.contactsync.sync.data.contacts.converter

import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.ContactDataOperation
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.vcard.XVCard

/**
 * Converts between ContactDTO, RawContact, contact data operations and XVCard
 */
interface ContactProviderDataConverter {

    fun toXVCard(contactDTO: ContactDTO): XVCard

    fun populateContactForCompare(rawContact: RawContact): ContactDTO

    fun convertToContentValuesWithExistingContact(
        contactDTO: ContactDTO,
        existingContact: RawContact
    ): List<ContactDataOperation>

    fun convertToContentValues(contactDTO: ContactDTO): List<ContactDataOperation>

    fun populateContactForVcard(rawContact: RawContact): XVCard

}
