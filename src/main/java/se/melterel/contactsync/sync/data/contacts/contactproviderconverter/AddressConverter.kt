/*
 * Converts a contact's postal addresses in both directions between the sync DTO form and Android
 * ContactsContract StructuredPostal data rows. convertToDataOperation turns the DTO's whole
 * address list into one operation: an Insert carrying one ContentValues row per address, or a
 * Delete keyed on the postal MIME type when the list is empty. populate goes the other way,
 * reading a single data row into a new address DTO and appending it to the contact, so it runs
 * once per postal row. The formatted address on each outgoing row is built by reading back the
 * same ContentValues, which ties together the order of the puts.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyFlag

class AddressConverter : DataTypeConverter {
    private val mParameterMap: Map<ContactPropertyFlag, Int> = mapOf(ContactPropertyFlag.WORK to ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK, ContactPropertyFlag.HOME to ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation {
        return convert(incomingContact)
    }

    private fun convert(incomingContact: ContactDTO): ContactDataOperation {
        // An empty address list produces a Delete for the postal MIME type rather than an Insert
        // with no rows.
        if (incomingContact.addresses.isEmpty()) {
            return ContactDataOperation.Delete(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
        }
        val rawData = incomingContact.addresses.map { contactAddressDTO ->
            val isPreferred = if (contactAddressDTO.flags.contains(ContactPropertyFlag.PREF)) 1 else 0
            ContentValues().apply {
                put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, contactAddressDTO.countryName)
                put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, contactAddressDTO.postalCode)
                put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, contactAddressDTO.region)
                put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, contactAddressDTO.city)
                put(StructuredPostal.STREET, contactAddressDTO.street)
                put(StructuredPostal.POBOX, contactAddressDTO.pobox)
                put(StructuredPostal.NEIGHBORHOOD, contactAddressDTO.extendedAddress)

                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                // asFormattedAddress reads the street, city and country values back from this row,
                // so it must stay after those puts; if it ran earlier, the parts not yet put would
                // be missing from the text.
                put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, asFormattedAddress(this))
                put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, determineAndroidType(contactAddressDTO.flags, mParameterMap, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER))
                put(ContactsContract.Data.IS_PRIMARY, isPreferred)
                put(ContactsContract.Data.IS_SUPER_PRIMARY, isPreferred)
            }
        }
        return ContactDataOperation.Insert(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, rawData)
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        val contactAddressDTO = ContactAddressDTO().apply {
            // Each absent or null column becomes an empty string, so no field of the address DTO
            // is left null.
            this.countryName = dataRow.getAsString(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY) ?: ""
            this.postalCode = dataRow.getAsString(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE) ?: ""
            this.region = dataRow.getAsString(ContactsContract.CommonDataKinds.StructuredPostal.REGION) ?: ""
            this.city = dataRow.getAsString(ContactsContract.CommonDataKinds.StructuredPostal.CITY) ?: ""
            this.street = dataRow.getAsString(StructuredPostal.STREET) ?: ""
            this.pobox = dataRow.getAsString(StructuredPostal.POBOX) ?: ""
            this.extendedAddress = dataRow.getAsString(StructuredPostal.NEIGHBORHOOD) ?: ""

            // Only IS_PRIMARY is read back; IS_SUPER_PRIMARY is ignored here.
            if (dataRow.getIntAsBoolean(ContactsContract.Data.IS_PRIMARY, defaultValue = false)) {
                addFlag(ContactPropertyFlag.PREF)
            }

            // A null type, TYPE_OTHER or any custom type all fall to OTHER.
            when (dataRow.getAsInteger(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)) {
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME -> addFlag(ContactPropertyFlag.HOME)
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK -> addFlag(ContactPropertyFlag.WORK)
                else -> addFlag(ContactPropertyFlag.OTHER)
            }
        }
        contactDTO.addAddress(contactAddressDTO)
    }

    private fun asFormattedAddress(values: ContentValues): String {
        val street = values.getAsString(StructuredPostal.STREET)
        val poBox = values.getAsString(StructuredPostal.POBOX)
        val neighborhood = values.getAsString(StructuredPostal.NEIGHBORHOOD)

        val city = values.getAsString(StructuredPostal.CITY)
        val region = values.getAsString(StructuredPostal.REGION)
        val postcode = values.getAsString(StructuredPostal.POSTCODE)

        val country = values.getAsString(StructuredPostal.COUNTRY)

        // Each block is dropped when it is null, so no blank lines appear. For example, street
        // "Main 1", city "Lund", postcode "22100" and an empty country give "Main 1\nLund 22100".
        return listOfNotNull(buildFirstBlock(street, poBox, neighborhood), buildSecondBlock(city, region, postcode), country.takeIfNotEmpty()).joinToString(separator = "\n")
    }

    private fun buildFirstBlock(street: String?, poBox: String?, neighborhood: String?): String? {
        // Each non-empty part sits on its own line. The final takeIfNotEmpty turns an all-empty
        // join ("") into null, so the caller drops the block.
        return listOfNotNull(street.takeIfNotEmpty(), poBox.takeIfNotEmpty(), neighborhood.takeIfNotEmpty()).joinToString(separator = "\n").takeIfNotEmpty()
    }

    // Joins the non-empty parts as "city ,region postcode"; null when all are empty.
    private fun buildSecondBlock(city: String?, region: String?, postcode: String?): String? {
        val isCityEmpty = city.isNullOrEmpty()
        val isRegionEmpty = region.isNullOrEmpty()
        val isPostcodeEmpty = postcode.isNullOrEmpty()

        if (isCityEmpty && isRegionEmpty && isPostcodeEmpty) {
            return null
        }
        val stringToBuild = StringBuilder()
        if (!isCityEmpty) {
            stringToBuild.append(city)
        }
        if (!isRegionEmpty) {
            if (!isCityEmpty) {
                stringToBuild.append(" ,")
            }
            stringToBuild.append(region)
        }
        if (!isPostcodeEmpty) {
            // The space goes before the postcode only if something precedes it. For example, an
            // empty city, region "Skane" and postcode "22100" give "Skane 22100".
            if (!isCityEmpty || !isRegionEmpty) {
                stringToBuild.append(" ")
            }
            stringToBuild.append(postcode)
        }
        return stringToBuild.toString()
    }

    private fun String?.takeIfNotEmpty(): String? {
        // Both null and "" map to null; any other string is returned unchanged.
        return if (this.isNullOrEmpty().not()) this else null
    }
}
