/*
 * Builds stored snapshot records from a raw contact: a HashedContact with one hash string per
 * field of the contact data, and a ServerPhotoMetadata pairing the raw contact's id and account
 * with a caller-supplied photo hash.
 */
package se.melterel.contactsync.sync.data.contacts.roomconverter

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.HashedContact
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadata

object HashedContactConverter {

    /**
     * Field hashes are hashCode() values as decimal strings, so unchanged values give unchanged
     * strings. A missing birthday or photo becomes "0", and the photo is read only after
     * hasPhoto(). The timestamp is the time of the call.
     */
    fun convertToHashedContact(rawContact: RawContact, data: ContactDTO): HashedContact {
        return HashedContact(
            rawContact.rawContactId,
            rawContact.accountName,
            rawContact.accountType,
            System.currentTimeMillis(),
            0,
            rawContact.deleted,
            data.getHash(),
            data.contactName.hashCode().toString(),
            data.phoneNumbers.hashCode().toString(),
            data.emailAddresses.hashCode().toString(),
            data.addresses.hashCode().toString(),
            if (data.hasBirthday()) data.birthday.hashCode().toString() else 0.toString(),
            data.note.hashCode().toString(),
            data.organizationName.hashCode().toString(),
            if (data.hasPhoto()) data.contactPhoto!!.hashValue.toString() else 0.toString(),
            data.urls.hashCode().toString(),
        )
    }

    fun convertToServerPhotoMetadata(rawContact: RawContact, serverPhotoHash: String): ServerPhotoMetadata {
        return ServerPhotoMetadata(
            rawContact.rawContactId,
            rawContact.accountName,
            rawContact.accountType,
            serverPhotoHash,
        )
    }
}
