package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyFlag

interface DataTypeConverter {
    /**
     * Convert a data section from a contact to android compatible content values
     */
    fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation

    /**
     * Convert a data section from a contact to android compatible content values while
     * preserving any fields that cannot be represented in the API DTO (such as email display
     * names). Implementations that need access to the previously stored values should override
     * this method; the default implementation falls back to the simpler variant which is used by
     * converters that do not require any existing data.
     */
    fun convertToDataOperationWithExistingContact(
        incomingContact: ContactDTO,
        existingContact: RawContact
    ): ContactDataOperation {
        // The default ignores existingContact entirely, so stored values are not carried over.
        return convertToDataOperation(incomingContact)
    }

    /**
     * Populate a [contactDTO] using the specified [dataRow]
     */
    fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues)

    /**
     * Populate a [contactDTO] used as representation of data in the phone when performing a comparison
     */
    fun populateForCompare(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        // By default the compare view is identical to the one populate builds.
        populate(contactDTO, rawContactId, dataRow)
    }

    /**
     * Determine an android type from the specified [propertyFlags] and the specified [flagToAndroidTypeMap]
     * or use the [defaultAndroidType] if none can be determined
     */
    fun determineAndroidType(
        propertyFlags: Collection<ContactPropertyFlag>,
        flagToAndroidTypeMap: Map<ContactPropertyFlag, Int>,
        defaultAndroidType: Int
    ): Int {
        // The first flag, in the collection's iteration order, that has a mapping wins. For
        // example, flags [HOME, WORK] give the HOME type, and [WORK, HOME] give WORK. Flags
        // without a mapping, such as PREF, are skipped.
        val foundFlag = propertyFlags.firstOrNull { flag ->
            flagToAndroidTypeMap.containsKey(flag)
        }
        if (foundFlag != null) {
            val match = flagToAndroidTypeMap[foundFlag]
            if (match != null) {
                return match
            }
        }
        // Reached when no flag has a mapping, including when propertyFlags is empty.
        return defaultAndroidType
    }
}
