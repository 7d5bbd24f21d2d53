/*
 * Routes Android provider data between ContactDTOs and per-mime-type DataTypeConverters held in
 * the injected map, falling back to a no-op converter for unknown types. Writing asks every
 * converter for one ContactDataOperation. Reading walks a RawContact's data rows and lets the
 * converter for each row's mime type fill a DTO. toXVCard copies a DTO field by field into a new
 * XVCard.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.converter.ContactProviderDataConverter
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.vcard.XVCard

class ContactProviderConverter(
    private val converters: Map<String, DataTypeConverter>
) : ContactProviderDataConverter, LogFacade {

    /**
     * Unmapped mime types land here, so unsupported rows are ignored and produce a Nothing
     * operation instead of failing.
     */
    private val defaultConverter = object : DataTypeConverter {
        override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation {
            return ContactDataOperation.Nothing(mimeType = "null converter")
        }

        override fun populate(
            contactDTO: ContactDTO,
            rawContactId: String,
            dataRow: ContentValues
        ) {
        }

    }

    override fun toXVCard(contactDTO: ContactDTO): XVCard {
        val xvCard = XVCard()
        xvCard.contactName = contactDTO.contactName
        xvCard.birthday = contactDTO.birthday
        xvCard.lastModified = contactDTO.lastModified
        xvCard.note = contactDTO.note
        xvCard.organizationName = contactDTO.organizationName
        xvCard.role = contactDTO.role
        xvCard.title = contactDTO.title
        xvCard.contactPhoto = contactDTO.contactPhoto

        // Clearing before addAll keeps each card list equal to the DTO's entries even if XVCard
        // starts with items; the element objects are shared, not copied.
        xvCard.phoneNumbers.clear()
        xvCard.phoneNumbers.addAll(contactDTO.phoneNumbers)

        xvCard.emailAddresses.clear()
        xvCard.emailAddresses.addAll(contactDTO.emailAddresses)

        xvCard.urls.clear()
        xvCard.urls.addAll(contactDTO.urls)

        xvCard.labels.clear()
        xvCard.labels.addAll(contactDTO.labels)

        xvCard.addresses.clear()
        xvCard.addresses.addAll(contactDTO.addresses)

        return xvCard;
    }

    private fun populateContactDTO(
        rawContact: RawContact,
        contactDTO: ContactDTO
    ) {
        logger.info("populating contact: {}", rawContact.rawContactId)
        rawContact.data.forEach { contentValues ->
            logger.info("populating data type: {}", contentValues.getAsString(ContactsContract.Data.MIMETYPE))
            // Each row must carry a MIMETYPE: declaring the value as String makes a missing one
            // throw here and stop the whole loop.
            val dataType: String = contentValues.getAsString(ContactsContract.Data.MIMETYPE)
            converters.getOrDefault(dataType, defaultConverter)
                .populate(contactDTO, rawContact.rawContactId.toString(), contentValues)
        }
        logger.info("populating contact done: {}", rawContact.rawContactId)
    }

    /**
     * Produces one operation per map entry in the map's iteration order, so three converters yield
     * three operations, including deletes for fields the DTO lacks.
     */
    override fun convertToContentValues(contactDTO: ContactDTO): List<ContactDataOperation> {
        val list = mutableListOf<ContactDataOperation>()
        converters.entries.forEach {
            list.add(it.value.convertToDataOperation(contactDTO))
        }

        return list
    }

    /**
     * Follows the same one-operation-per-converter pattern, but each converter also receives the
     * existing raw contact to base its operation on.
     */
    override fun convertToContentValuesWithExistingContact(
        contactDTO: ContactDTO,
        existingContact: RawContact
    ):  List<ContactDataOperation> {
        val list = mutableListOf<ContactDataOperation>()
        converters.entries.forEach {
            list.add(it.value.convertToDataOperationWithExistingContact(contactDTO, existingContact))
        }
        return list
    }

    override fun populateContactForVcard(rawContact: RawContact): XVCard {
        val incomingContact = XVCard()
        // XVCard is passed where a ContactDTO is expected, so the provider rows are written
        // straight onto the returned card.
        populateContactDTO(rawContact, incomingContact)

        return incomingContact
    }

    override fun populateContactForCompare(rawContact: RawContact): ContactDTO {
        val contact = ContactDTO()

        val dataList = rawContact.data

        for(data in dataList) {
            val dataType: String = data.getAsString(ContactsContract.Data.MIMETYPE)
            // Calls populateForCompare rather than populate and logs nothing, filling a fresh DTO.
            converters.getOrDefault(dataType, defaultConverter)
                .populateForCompare(contact, rawContact.rawContactId.toString(), data
                )
        }

        return contact
    }

}
